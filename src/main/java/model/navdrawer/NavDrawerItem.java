/*
 * Describes one navigation drawer row. It is either a header carrying HeaderData with an avatar
 * URL, name and points, or a menu entry with a title and an icon resource id. NavDrawerAdapter
 * picks the row layout from isHeader and from whether the icon is positive.
 */
package model.navdrawer;

public final class NavDrawerItem {
	
	private String title;
	private int icon;
	private String points = "0";
	private boolean isHeader = false;
	private HeaderData headerData;
	private boolean flagged = false;

	/**
	 * Leaves isHeader false, title null and icon 0, so the adapter renders it as a sub-item row.
	 */
	public NavDrawerItem() {
	}
	
	public NavDrawerItem(HeaderData headerData){
		this.isHeader = true;
		this.headerData = headerData;
    }
	
	public NavDrawerItem(String title, int icon){
		this.title = title;
		this.icon = icon;
    }
	
	public String getTitle(){
		return this.title;
	}
	
	public int getIcon(){
		return this.icon;
	}
	public boolean isHeader(){
		return isHeader;
	}
	public HeaderData getHeaderData(){
		return headerData;
	}

    public static final class HeaderData {
        private String avatarUrl;
        private String name;
        private String points;

        public HeaderData(String avatarUrl, String nombre, String puntos) {
            super();
            this.avatarUrl = avatarUrl;
            this.name = nombre;
            this.points = puntos;
        }
        
		public String getAvatarUrl() {
			return avatarUrl;
		}
		public String getName() {
			return name;
		}
		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
	}
}
