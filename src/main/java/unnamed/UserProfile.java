package unnamed;

/**
 * The user's own profile as the social server returns it (parsed with Gson) and as it is stored.
 */
public class UserProfile {
    private String id;
    private String userId;
    private String name;
    private String picUrl;
    private String socialPicUrl;
    private String imageUrl;
    private String thumbnailUrl;
    private com.welvador.nvengineer.socialnetworks.beans.LastTestResult lastTestResult;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSocialPicUrl() {
        return socialPicUrl;
    }

    public void setSocialPicUrl(String socialPicUrl) {
        this.socialPicUrl = socialPicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getProfilePic() {
        return picUrl;
    }

    public Long getNetvelocityUid() {
        return userId != null ? Long.valueOf(userId) : null;
    }

    public com.welvador.nvengineer.socialnetworks.beans.LastTestResult getLastTestResult() {
        return lastTestResult;
    }

    public void setLastTestResult(com.welvador.nvengineer.socialnetworks.beans.LastTestResult lastTestResult) {
        this.lastTestResult = lastTestResult;
    }
}
