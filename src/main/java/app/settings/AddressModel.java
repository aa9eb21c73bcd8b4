/*
 * Holds one postal address as plain text fields, each starting as the empty string rather than
 * null, so a new model can be read and joined without null checks. getName derives the display
 * name from the first and last name.
 */
package app.settings;

/** A postal address of the user (address book, checkout shipping address). */
public class AddressModel {
    /**
     * Every field defaults to "", but setters store whatever they are given, so passing null
     * replaces the default with null.
     */
    private String addressID = "";
    private String firstName = "";
    private String lastName = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String countryCode = "";
    private String zipcode = "";
    private String country = "";
    private String email = "";
    private String phone = "";
    private String company = "";

    public String getAddressID() { return addressID; }
    public void setAddressID(String addressID) { this.addressID = addressID; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getZipcode() { return zipcode; }
    public void setZipcode(String zipcode) { this.zipcode = zipcode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }

    /** The name shown for the address: first and last name. */
    public String getName() {
        // The trim removes the joining space when one part is empty: first "Ann" and last "" give
        // "Ann", and two empty parts give "". If a setter stored null, the join yields the text
        // "null" in its place.
        return (firstName + " " + lastName).trim();
    }
}
