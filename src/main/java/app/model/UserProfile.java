/*
 * Holds a user's personal details as mutable fields, set either all at once through the
 * ten-argument constructor or one by one through setters. Phone and address are the only fields
 * with non-null defaults: they start as empty strings. The constructor keeps that default when
 * given null or empty input, while the setters store whatever they receive.
 */
package app.model;

public final class UserProfile {

    private String email;

    private String gender;

    /**
     * Boxed Integer, so an unknown birth year stays null; unboxing it to int while it is null
     * would throw NullPointerException.
     */
    private Integer birthyear;

    private String firstName;

    private String lastName;

    private String zip;

    private String educationLevel;

    private String occupation;

    /**
     * Defaults to an empty string, so a profile built with the no-argument constructor returns ""
     * rather than null from getPhone.
     */
    private String phone = "";

    private String address = "";

    private String country;

    public UserProfile() {
    }

    /**
     * Country is not a parameter, so it stays null after this constructor until setCountry is
     * called.
     */
    public UserProfile(final String email, final String gender, final Integer birthyear, final String firstName,
                       final String lastName, final String zip, final String educationLevel, final String occupation, final String phone, final String address) {
        this.email = email;
        this.gender = gender;
        this.birthyear = birthyear;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zip = zip;
        this.educationLevel = educationLevel;
        this.occupation = occupation;
        // Only a non-empty phone replaces the default: passing null or "" leaves phone as "", so a
        // profile built here returns "" unless setPhone later stores something else.
        if (!(phone == null || phone.isEmpty())) {
            this.phone = phone;
        }
        if(!(address == null || address.isEmpty())) {
            this.address = address;
        }
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getGender() {
        return gender;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final Integer getBirthyear() {
        return birthyear;
    }

    public final void setBirthyear(Integer birthyear) {
        this.birthyear = birthyear;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getZip() {
        return zip;
    }

    public final void setZip(String zip) {
        this.zip = zip;
    }

    public final String getEducationLevel() {
        return educationLevel;
    }

    public final void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public final String getOccupation() {
        return occupation;
    }

    public final void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public final String getPhone() {
        return phone;
    }

    /**
     * Unlike the constructor, this stores null or "" as given, so the empty-string default no
     * longer holds afterwards.
     */
    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setCountry(String country) {
        this.country = country;
    }
}
