package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A friend or family member of the social screens: identity, pictures (URLs or base64), relationship and last known location and test.
 */
public class Friend {
    private Integer id;
    private Integer nvUserId;
    private String remoteId;
    private String name;
    private String firstName;
    private String lastName;
    private String displayName;
    private String message;
    private String networkName;
    private String extraInfo;
    private String url;
    private String picUrl;
    private String socialPicUrl;
    private String profileUrl;
    private String picture;
    private String encodedPic;
    private String encodedFullPic;
    private String thumbnail;
    private String email;
    /** The relation, whether the data names it type, relationship or relation. */
    @SerializedName(value = "type", alternate = {"relationship", "relation"})
    private RelationshipType type;
    private Location location;
    private com.welvador.nvengineer.socialnetworks.beans.LastTestResult lastTestResult;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNvUserId() {
        return nvUserId;
    }

    public void setNvUserId(Integer nvUserId) {
        this.nvUserId = nvUserId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName != null ? firstName : name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setUrl(String url) {
        this.url = url;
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
        return thumbnail;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getEncodedPic() {
        return encodedPic;
    }

    public void setEncodedPic(String encodedPic) {
        this.encodedPic = encodedPic;
    }

    public String getEncodedFullPic() {
        return encodedFullPic;
    }

    public void setEncodedFullPic(String encodedFullPic) {
        this.encodedFullPic = encodedFullPic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public RelationshipType getRelationship() {
        return type;
    }

    public void setRelationship(RelationshipType relationship) {
        this.type = relationship;
    }

    public RelationshipType getRelation() {
        return type;
    }

    public void setRelation(RelationshipType relation) {
        this.type = relation;
    }

    public RelationshipType getType() {
        return type;
    }

    public void setType(RelationshipType type) {
        this.type = type;
    }

    /** Where no location came, the place of the last test result. */
    public Location getLocation() {
        if (location == null && lastTestResult != null) {
            Location place = new Location();
            place.latitude = lastTestResult.getLatitude();
            place.longitude = lastTestResult.getLongitude();
            return place;
        }
        return location;
    }

    public com.welvador.nvengineer.socialnetworks.beans.LastTestResult getLastTestResult() {
        return lastTestResult;
    }

    public void setLastTestResult(com.welvador.nvengineer.socialnetworks.beans.LastTestResult lastTestResult) {
        this.lastTestResult = lastTestResult;
    }

    public String getSurname() {
        return lastName;
    }

    public String getImage() {
        return picture != null ? picture : encodedPic;
    }

    public String getPhotoBase64() {
        return getImage();
    }

    public RelationshipType getGroup() {
        return type;
    }

    public void setRelationshipType(RelationshipType relationship) {
        this.type = relationship;
    }

    /**
     * Two entries are the same person when their ids are equal (without ids, only the same object).
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Friend) || id == null) return false;
        return id.equals(((Friend) other).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    /**
     * The name, as the search field's suggestions show it.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Last known position of the friend.
     */
    public static class Location {
        private Double latitude;
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
