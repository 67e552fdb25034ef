/*
 * A named profile with created and modified times and three String payloads: detail, data and
 * config. Only the three payloads have getters, and nothing here assigns any field.
 */
package com.welvador.passivesdk.holders;

public class Profile {

    private String profileName; 
    private String createdTime;
    private String modifiedTime;
    private String profileDetail;
    private String profileData;
    private String profileConfig;

    public String getProfileConfig() {
        return profileConfig;
    }

    public String getProfileData() {
        return profileData;
    }

    public String getProfileDetail() {
        return profileDetail;
    }

    /**
     * Quotes every field, so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "profileName='" + profileName + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", modifiedTime='" + modifiedTime + '\'' +
                ", profileDetail='" + profileDetail + '\'' +
                ", profileData='" + profileData + '\'' +
                ", profileConfig='" + profileConfig + '\'' +
                '}';
    }

}
