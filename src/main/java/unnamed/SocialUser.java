package unnamed;

/**
 * The signed-in social network user, stored in the user table.
 */
public class SocialUser {
    private String facebookUid;
    private Long netvelocityUid;
    private String firstName;
    private String lastName;
    private String name;
    private String email;
    private String gender;
    private String accessToken;
    private String profilePic;
    private String imei;
    private String imsi;
    private String make;
    private String model;
    private String os;
    private String socialNetwork;
    private String thumbnailUrl;

    public String getFacebookUid() {
        return facebookUid;
    }

    public void setFacebookUid(String facebookUid) {
        this.facebookUid = facebookUid;
    }

    public void setNetvelocityUid(Long netvelocityUid) {
        this.netvelocityUid = netvelocityUid;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPicUrl() {
        return profilePic;
    }

    public String getSocialPicUrl() {
        return profilePic;
    }

    public Integer getUserId() {
        return getNvUserId();
    }

    public String getUserKey() {
        return netvelocityUid != null ? String.valueOf(netvelocityUid) : null;
    }

    public Long getNetvelocityId() {
        return netvelocityUid;
    }

    public Integer getNvUserId() {
        return netvelocityUid != null ? netvelocityUid.intValue() : null;
    }
}
