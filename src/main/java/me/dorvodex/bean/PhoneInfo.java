/*
 * Two public fields that callers assign directly; the getters only read them, so both return null
 * until they are set.
 */
package me.dorvodex.bean;

/** A call event handed to the overlay: the number and the monitor action it came with. */
public class PhoneInfo {
    public String phoneNumber;
    public String PhoneState;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneState() {
        return PhoneState;
    }
}
