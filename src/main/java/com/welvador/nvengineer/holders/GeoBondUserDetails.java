package com.welvador.nvengineer.holders;

/**
 * Login details of the campaign (GeoBond/OID) user: the login response parsed with Gson, plus
 * the fields the app adds and stores encrypted (password, check sum, modified time, associate).
 * The callers read the stored values under other names too: the login type (userType, or the
 * Settings login's source) as UType, company, organization, service provider and login type; the
 * check sum as the password; the associate's name as the user name.
 */
public class GeoBondUserDetails {
    private Integer userId;
    private String userName;
    private String password;
    private String loginSource;
    private String userType;
    private String uType;
    private String accessToken;
    private String refreshToken;
    private String token;
    private String oid;
    private String checkSum;
    private long modifiedTime;
    private String company;
    private String companyName;
    private String organization;
    private String serviceProvider;
    private String loginType;
    private Object scheduleConfiguration;
    private Associate associate;
    private Detail user;
    private Detail userInfo;
    private Detail userData;
    private Detail userDetail;
    private Detail userDetails;
    private Detail userProfile;
    private Detail geoBondUser;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName != null ? userName : associate == null ? null : associate.getUserName();
    }

    public String getPassword() {
        return password != null ? password : checkSum;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public String getUserType() {
        return userType != null ? userType : loginSource;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUType() {
        return uType != null ? uType : getUserType();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * The login token; details read back from the database carry it only as the stored access
     * token (DbController keeps access_token), so that one stands in.
     */
    public String getToken() {
        return token != null ? token : accessToken;
    }

    /**
     * The OID is the user's id; details read back from the database carry it only as the stored
     * user id (DbController keeps user_id), so that one stands in.
     */
    public String getOid() {
        return oid != null ? oid : userId == null ? null : String.valueOf(userId);
    }

    public String getCheckSum() {
        return checkSum != null ? checkSum : password;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getCompany() {
        return company != null ? company : getUserType();
    }

    public String getCompanyName() {
        return companyName != null ? companyName : getUserType();
    }

    public String getOrganization() {
        return organization != null ? organization : getUserType();
    }

    public String getServiceProvider() {
        return serviceProvider != null ? serviceProvider : getUserType();
    }

    public String getLoginType() {
        return loginType != null ? loginType : getUserType();
    }

    public Object getScheduleConfiguration() {
        return scheduleConfiguration;
    }

    public Associate getAssociate() {
        return associate;
    }

    public void setAssociate(Associate associate) {
        this.associate = associate;
    }

    public Detail getUser() {
        return detail();
    }

    public Detail getUserInfo() {
        return detail();
    }

    public Detail getUserData() {
        return detail();
    }

    public Detail getUserDetail() {
        return detail();
    }

    public Detail getUserDetails() {
        return detail();
    }

    public Detail getUserProfile() {
        return detail();
    }

    public Detail getGeoBondUser() {
        return detail();
    }

    /**
     * The user block of the login response. The callers name it user, userInfo, userData,
     * userDetail(s), userProfile or geoBondUser; whichever the response filled serves them all. A
     * user read back from the database has only the associate, whose name then fills the block
     * (also as the name refreshToken decrypts), and the user id, which is its uid.
     */
    private Detail detail() {
        for (Detail block : new Detail[]{user, userInfo, userData, userDetail, userDetails, userProfile, geoBondUser}) {
            if (block != null) {
                return block;
            }
        }
        if (associate != null) {
            user = new Detail();
            user.user = associate.getUserName();
            user.userName = associate.getUserName();
            user.userId = userId == null ? null : String.valueOf(userId);
            user.primaryId = user.fallbackId = user.userId;
            user.decryptedPassword = associate.getUserName();
        }
        return user;
    }

    /**
     * Forgets the tokens and the password (logout).
     */
    public void wipe() {
        accessToken = null;
        refreshToken = null;
        token = null;
        password = null;
        checkSum = null;
    }

    /**
     * A user block of the login response (user, user info, profile ids).
     */
    public static class Detail {
        private String id;
        private String user;
        private String userId;
        private String userName;
        private String loginId;
        private String email;
        private String checkSum;
        private String primaryId;
        private String fallbackId;
        private String encryptedId;
        private String decryptedPassword;

        public String getId() {
            return id;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getEmail() {
            return email;
        }

        public String getCheckSum() {
            return checkSum;
        }

        public String getPrimaryId() {
            return primaryId;
        }

        public String getFallbackId() {
            return fallbackId;
        }

        public String getEncryptedId() {
            return encryptedId;
        }

        public String getDecryptedPassword() {
            return decryptedPassword;
        }
    }
}
