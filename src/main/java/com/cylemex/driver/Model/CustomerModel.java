/*
 * Holds a customer's profile as plain String fields with a getter and setter each. Values pass
 * through unchanged, with no validation or conversion, and stay null until set.
 */
package com.cylemex.driver.Model;

/**
 * A customer's profile as GetCustomerProfileProcess loads it.
 */
public class CustomerModel {
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Kept as text, so leading zeros and a leading plus sign survive.
     */
    private String mobileNo;
    private String address;
    private String city;
    private String state;
    private String country;
    /**
     * Kept as text, so codes with leading zeros or letters survive.
     */
    private String zipCode;
    private String image;
    /**
     * The average rating stays text; any numeric use must parse it.
     */
    private String avgrate;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvgrate() {
        return avgrate;
    }

    public void setAvgrate(String avgrate) {
        this.avgrate = avgrate;
    }
}
