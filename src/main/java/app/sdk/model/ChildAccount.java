/*
 * Holds a child account's user id and nickname from the list response.
 */
package app.sdk.model;

public class ChildAccount {
    public String userId;   // 小号ID
    public String nickname; // 昵称
}
