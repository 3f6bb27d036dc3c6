/*
 * Serializable holder of public string profile fields from a Facebook login: name parts, id, and
 * picture and link URIs.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class LoginFacebook implements Serializable {
    public String first_name;
    public String last_name;
    public String middle_name;
    public String name;
    public String id;
    public String profilePictureUri;
    public String linkUri;

}
