/*
 * Lists the two placement kinds, each carrying the lowercase string that getPlacementType returns.
 */
package com.valdedex.engage.mraid;

public enum R1MraidPlacementType {
	
	INLINE("inline"),
	INTERSTITIAL("interstitial");
	
	
	private String placementType;
	private R1MraidPlacementType(String placementType){
		
		this.placementType = placementType;
	}
	
	public final String getPlacementType(){
		
		return placementType;
		
	}
 
}
