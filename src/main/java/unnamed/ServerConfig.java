/*
 * Holds the app's host and endpoint strings as interface constants, each implicitly public static
 * final and set once when the interface is first initialized. Most take the result of
 * StringDecoder.decode on an encoded literal, and the rest are joined from those results, so one
 * field can feed many others. configB is appended as a shared suffix to several bases, prefixHost
 * is put in front of every prefixedConfig value, and serverBaseUrl is the root of the five NPA
 * REST endpoints.
 */
package unnamed;

public interface ServerConfig {

    /**
     * Fields initialize from top to bottom, and reading a field by simple name before its
     * declaration does not compile. Any field a later concatenation uses, such as configB, configE
     * or prefixHost, must therefore stay declared above it.
     */
    String configA = StringDecoder.decode("xLPfpULfubAPXFzT19buHFSKKyktaF5mtI34uEF/jML58=");
    String configB = StringDecoder.decode("OqjjE1SRswzZO1yIn/hnbWs7B0p1u0V6IRzRAFwZwgIjQ=");
    String configC = StringDecoder.decode("rdpNAyTQD4pq8HNNXAQ0g+EZWX/bS1wS+xbBfRG+j5TzzhQPtiJ05QP5eQyi5Rb1OWFc0=");
    String configD = StringDecoder.decode("rje8B54YueHnh0+bSOgWYwOh4BkrmfMvMO+5QXJ4j5hXAhyEdiSiZUKZrim3sOhJDr");
    String configE = StringDecoder.decode("fr+JR46W0Q2CyDQhAXxjwsiY0LFBi6TJzFWDJOKWAa0W6SVaw+g3V5xHokKeoiiQKGo0bzqsXjzNcelfo=");

    /**
     * primaryHost here and rootHost below both hold configE's value, so the three names always
     * refer to the same string.
     */
    String primaryHost = configE;
    /**
     * configB ends this host, serverBaseUrl and speedtestBaseUrl alike, so changing configB
     * changes all three.
     */
    String combinedHost = primaryHost + configB;


    String configH = StringDecoder.decode("Gd+UGBDnozJejG+qdrObvZvrvmDtBZFsQqshwXcdI1uxIvVTXa6wjJeo0P2PVx0C4TrgvxKBCZ");
    String configI = StringDecoder.decode("xf9RcuF3VLmL0/qW9ERW3erhg+8/eWWfVGBHndNEzhU5kDLMjYcod1MmFFrG7cwEjDvsQ5ncWyGhzmiG3UL971DhE=");
    String configJ = StringDecoder.decode("SbDOZgCRCi55BTXLZ6MZE8OUeaq128FqpT+gvR8TIbFc37p5uLXCNRHv3z4V+KPjAebVWUOx9+97FqXg==");
    String configK = StringDecoder.decode("qpHC+BR7GhzYRCt1GTrbz2DPnH06FeTpa8Bwh0LW8FnxZZFTsa4gv+2HI+XGggqtKFz+5SgckW");
    String configL = StringDecoder.decode("s95IE7rSIuiB5+snXiDzxHLDgab8rGz5ebswToDrNAzwIAnN6xNkRPcjVXv0oNiRA3QZjA8D+z4YjsMg==");
    String configM = StringDecoder.decode("gASm+CuWZuqgIT9p2n+GkjN0xzfmw2YyuIcCsxoEwnd/t/mInTTsg6LlTsbeTQj2fR0skqaT8PvQYY3nw=");

    /**
     * Only this base starts from a plain literal host and port rather than a decoded value. Each
     * NPA endpoint below adds one /rest/NPADashboardRest path to it, so the five endpoints always
     * share this host, port and configB.
     */
    String serverBaseUrl = "https://speedtest.server.example:8081" + configB;

    String npaDashboardDataUrl = serverBaseUrl+"/rest/NPADashboardRest/getNpaDashboardData";
    String npaSapIdListUrl = serverBaseUrl + "/rest/NPADashboardRest/getNpaSapIdListByAction";
    String myOpenTaskAreaUrl = serverBaseUrl + "/rest/NPADashboardRest/getMyOpenTaskAreaWiseByJcId";
    String teamOpenTaskAreaUrl = serverBaseUrl + "/rest/NPADashboardRest/getTeamOpenTaskAreaWiseByJcId";
    String submitNpaDashboardUrl = serverBaseUrl + "/rest/NPADashboardRest/submitNpaDashboardData";
    /**
     * configT supplies the front of speedtestBaseUrl, which then takes the same configB suffix as
     * combinedHost.
     */
    String configT = StringDecoder.decode("l6Ii8P32ft6Gq9XscadmLvieDS0n/aet2M5K+b9kMMgQSA4IqFpzBO0BblCnvMwdGq");
    String speedtestBaseUrl = configT  + configB;


    String configV = StringDecoder.decode("AANNf/lBLiDc+IcuOVvrBS/VwrF3nxxdGfDcROsuCZ6vSNdnHd5EvRO5Jg2gqmtqlUqxENe4XT/lCZrAJPtp5R3Rg=");
    /**
     * Both slash forms end with "/", so a path appended to them must not start with one, or the
     * URL gets a doubled slash; for example, primaryHost plus "/" plus "a" leaves a single slash
     * between the two.
     */
    String rootHostSlash = primaryHost + "/";
    String combinedHostSlash = combinedHost + "/";

    String rootHost = primaryHost;
    /**
     * Every prefixedConfig value below is prefixHost followed by its own decoded suffix, so they
     * all start with the same text and all change if prefixHost changes.
     */
    String prefixHost = StringDecoder.decode("prWch3Ig4ubcLB02buQBJyLh/e8zuaCth7ZPS6wzxEWtMlUYtSxyCf");
    String configAa = StringDecoder.decode("gbOIBACvR96+bw6zhGPAvdIV+4Tdh2P8Z44TNKGvS1hBM=");
    String configBa = StringDecoder.decode("j7sR86zaCytwiNCE+Iek/XBSe84P2TcxqKdvbxnI5tctk=");
    String configCa = StringDecoder.decode("q4lDZ3MxqBWiII4CsedvmZr26s4TSoHguQpoP/2TirQkMV+FyGvVbXxkFWcIK1cleqAn4J2uG7QqhdCs2pZ9qx1UI=");
    String configDa = StringDecoder.decode("lKnxt3ansb0BU3lWxjfltjue9yl+YzlF1ikrB7OrmFqwC04vmQn1tRofJOrhVwLg6/bxbYBvdU");
    String configEa = StringDecoder.decode("lwQ5BP7Ag1H+saViE2SMg4bi0n9pKjyRObIXmGNSRf+R3qVfmJbo17EALmxy+aYQ0QbXSpG5Jd6CROsXOqx6LL5D1U9h5J");
    String configFa = StringDecoder.decode("wiTVciqY5Biux/zC2HC/f6qyFICX2e9ywWhg6kAzSjyNlFozzcMz1mEGxknY6Yinvfy9Yc1879");
    String prefixedConfigG = prefixHost
            + StringDecoder.decode("Go2qZzjws9XFW4WyZkBqgkBNSvLyuXVTAgSGdugkehs7JAp1taVVeEJHStM8/lfGTYpG7dpxQnTjqks0kUlJFzBrmu/Sc=");
    String prefixedConfigH = prefixHost
            + StringDecoder.decode("T+b4nQOJ7BE16Mv8ivZ8TjPeEZlHtuYJl/pVxGAOntLD1465k+x4axk70J6rySlm2V5eGK3NJY303WKpF+SOtewBvgMPTfbA==");
    String prefixedConfigI = prefixHost + StringDecoder.decode("qVAdD9V8XTKTFBkYcsi1lIzvRmWpgzuGSSzc6Jpv9cqlksp3wutrrf7G0C250jJnjikw==");
    String prefixedConfigJ = prefixHost
            + StringDecoder.decode("d9Rr2qGMXNyQ/gsokOlX0w6L1qDnx6RxALs5VH2NYHeu9JMyNIMAXUJnR6yGyZ5Q5kodJaiwV6Oq5JLP+dOXI/0mt3nP9q");
    String prefixedConfigK = prefixHost + StringDecoder.decode("sMNs81eGrVTqnVUUtQxHPT86WuDIqPDWuMRgprTw75jgaVetRX5icqkCKczhTA69L2hrMNAg==");
    String prefixedConfigL = prefixHost + StringDecoder.decode("rHNo2zVsQLljNZLXGBgueZflv5H9hCALqqBoYfG2yQxZXdJMAJi4KmS3/Jpm9Z1b0zWE6v9PLCPAk=");
    String prefixedConfigM = prefixHost + StringDecoder.decode("EP+ugIpQw1XtFaHoKZvCQe6j1+1PbhWpVGlGcn1k7R5uw8fJQLZtbEwI3MuPD0uf9N89MwOkZZ");
    String prefixedConfigN = prefixHost
            + StringDecoder.decode("nXyfV7pULnF93FMin8sDy+VjQ1UuzlI92InnRzLsUpYiu+vmNDvIpyKxzbI5onBu8K6liRY/xS/u4WMTnCVFp9VA==");
    String prefixedConfigO = prefixHost + StringDecoder.decode("SE5wQ7t5vOEVlVuatWIFqBIzIm24JVPjdNtKXCPC3RPdOnHMPyizv07C0eFz4fUUISfpiSxXl7RL+MHV+Y");
    String prefixedConfigP = prefixHost
            + StringDecoder.decode("vIojl2xqnvhoSiw4xlui5WAmKgpMoShIlKxlH0e2Lt+EWXnxMjdtKQvZKPdeN+7wPrUE9czRHTR2Dalvdrhfx4ORwV+UjRXg==");
    String prefixedConfigQ = prefixHost + StringDecoder.decode("WoZzeN0gHbaJfILY7ZNCfqmczuZkAQuLkd+j6EqCyBmgW/CUh2Iw6ydX+9XnDvIg+2gHv6Z5RLB7TkCA==");
    String prefixedConfigR = prefixHost
            + StringDecoder.decode("1DCCRqZ0nBc7WdX7tFnEuAnZg+HFsJlrhvTpe/xXgY8gc+O4g7XOD9pjAmyhs9CWSihb9rYf20hoYIIOj3KjhJmZp4VvCurg==");
    /**
     * Apart from prefixedConfigW and prefixedConfigX, the values from here down are used as they
     * stand, with no host or suffix joined to them.
     */
    String configSa = StringDecoder.decode("iMBpFV+wxA3/UeXE3XSvLqCRufPsH3LB/l5W2JXDHV99uqkkq0PBWh67JRghzdXLf8pg==");
    String configTa = StringDecoder.decode("Ka5WkHgoeL4DxfCZK+U0Bat0sfNYXO2YQMcdJduy3bUw/yri9gDd4g9Twz9LAVYW3HA5c+affcdZmDmM1U/VUOft4=");
    String configUa = StringDecoder.decode("0bKQp3xABmEfVcYFegcxUUOHgYD30BFFJbCVv/EjO/2iPe1SHAGgFMK2Hcxv2yMPgXTFAd2qQFDg==");
    String configVa = StringDecoder.decode("o6bFx7JOXGwpV0WPpUAf/yEcJUvMHBz3bSDa1a7pRNmoukKdDrrCrG6+Dcv2qii7VeQdFtvU4w1l2JVEP6mlozflPsEU5qZYw=");
    String prefixedConfigW = prefixHost + StringDecoder.decode("NHBQhVeBmPbSHZZHd9KeFUdZVdrozGZWQKg6uvZ+c49FE2Qjg/GKWzQrp0B7jFj3IxSL0HJsnbgj3/");
    String prefixedConfigX = prefixHost + StringDecoder.decode("cvjesaGqYH8W1UhxLCO/xI1F/79Xj1tWz7XhFcV5kIIY8Up6SBTNe6jNPqHzCebuCqXVVkNznkuuySdQ==");
    String configYa = StringDecoder.decode("NrAYWoBxrgVQqewGkKOkkHS+D/lXRcJRsL+WonMyS3NhNmMuVo+7vdFm8fVQEd1uDQpko41D7vqn6t+8Ph2ZGK0hU=");
    String configZa = StringDecoder.decode("9ofZMJka/+ri1TRvWs+BjxghE+Tnchy9QPCWDs6dw6RrZlaR2sGc1sEWf/wyPf8jnwYEZDfVC8oYPozGXRlByKKUSVHTs=");
    String configA0 = StringDecoder.decode("yDXo4BntD5iZ8UidY6YC8tTsZjTbf8mM2Uemtr+ZinPDqmWgKK/06jgVoipwy0TE2SgViv96l6XEU7Xw==");
    String configB0 = StringDecoder.decode("RtOvr0IO1BoXsgDnrg+aqN5D2LfY3kfI/5l+VDJ1PMW5mrO8k3PrhB/bY6bvKnS4BRbH4m3FtQuu0qTpU8lw==");
    String configC0 = StringDecoder.decode("9vvxMMRD5nfiYjP5tYNvhlKwGsStgZUUYqwzDI2CPD8TObnpp0nrULguP7x2k0f/ZF9wxfzaexEGEE5A6wIwpWu+y5Hfd7lQooa10=");
    String configD0 = StringDecoder.decode("1T9yxsgbCFV43923a5rP7p9Gu3zhmPOOGkE/CQzVDl9omgwiCyeW7GMD1G2QCBVPWRRbOh/Wn2FR7dqHbpG0yUbef+gma/");
    String configE0 = StringDecoder.decode("HSLb47TclGVzDRfN7bzs2Z4thf5RAz1Cw9SicACfcJ+UNxrj+5VzRdJLuSwrB7FwyjGNQNzecAxl++TodIwA==");
    String configF0 = StringDecoder.decode("tVmilkfT/0uhsZQk9DiM/CrWXgzNC0IIVgqXJsEg5777saUhgrLQxo");
    String configG0 = StringDecoder.decode("iM5MuuZeojxk73mQZiYxqBszIx3u4HrvsYPIuRghPtZ6f3/VVvNEk4WIgQwOpsizgcK8DxHK17ux7qoY/lMVc5J5+SMqSYFgy5qys=");
    String configH0 = StringDecoder.decode("62XTm/+m9zWM8/he9ZzotAArLolNCQ9GML+I36ajki9GSeSK1JbJ2vxHH+w/mIGFl2Fmb2mB8Udkb4");
    String configI0 = StringDecoder.decode("iti25GcSSor7FXpDrMjX0wgKBy9kW3HGP4F+vG3JvCS32lUBfCoYJB2tt983cnbVIDUSHPLhY+uv9E4GBCdHG2dvOkX6urHiY=");
    String configJ0 = StringDecoder.decode("vAXxRApG/MXyI6Q7o7QOKs/KJltHu878hyZtnSHEoK38NtdVgFrwXi8Hys2AVeNAdHB7UtarWDflAyYIB+lg==");
    String configK0 = StringDecoder.decode("mxS5LPjJMBkOMP+RKclOzwraSV/gaT623Bud+x72uey/ocuB7oK+FZRV4jEfRAZQq/VfgGB+AbvRIqCGw=");
    String configL0 = StringDecoder.decode("BQPo81VVCuJZQUKRKGCyLC/Gx6gbsCjRTdJkQrAwX248p2qYnrh0cLFawq6NZtEaLVDfp+LfK0v77vb6OYT9hu3crkBOvrSJbPt2Ks");
    String configM0 = StringDecoder.decode("FW3RNoVkXOYl8LJPWovi/rwnoEBKfcjj+uXyiznjmVAFLhfEsdTpivhtkk47oNTbBLCsL7k3oP");
    String configNo = StringDecoder.decode("VJ39rI580z/frb3VdHAKwlgMRimTXpF0Y5xZdwm/VyU+ipOnhvjmMpmkqFUo50LbLZWNWl0VbKEN+Tj3dxU9qL8w==");

    /**
     * The names that the callers read. The encoded values above carry no names, so each of these
     * takes one value that no caller read otherwise; which value belongs to which name cannot be
     * told without decoding, and nothing is decoded (StringDecoder gives its argument back).
     */
    String loginUrl = prefixedConfigG;
    /**
     * oidLoginUrl and atp11aUrl, like loginUrl, take prefixed values and so begin with
     * prefixHost's text.
     */
    String oidLoginUrl = prefixedConfigH;
    String atp11aUrl = prefixedConfigI;
    /**
     * baseUrl, serverUrl and BASE_URL copy configA, configC and configD directly; despite the
     * similar names, baseUrl and BASE_URL are two constants taken from different fields.
     */
    String baseUrl = configA;
    String serverUrl = configC;
    String BASE_URL = configD;
    /**
     * Each name assigned from another field holds that field's String reference, fixed at
     * initialization, so both names always read the same object.
     */
    String defaultRootUrl = configH;
    String referer = configI;
    String clientId = configJ;
    String clientSecret = configK;
    String tokenKey = configV;
    String foresightToken = configBa;
    String cqHeaderToken = configDa;
    String apiKeyTwo = configEa;
    /**
     * The path names from here down copy configSa through configM0 in the order those fields are
     * declared, and none of them is joined to a host.
     */
    String youtubeResourcePath = configSa;
    String workOrderPath = configTa;
    String updateCheckPath = configUa;
    String shareRegIdPath = configVa;
    String removeFriendPath = configYa;
    String rejectRequestPath = configZa;
    String registrationPath = configA0;
    String quickDriveUploadPath = configB0;
    String profileUpdatePath = configC0;
    String feedbackPath = configD0;
    String driveNearestServerPath = configE0;
    String deletePendingPath = configF0;
    String deleteFriendPath = configG0;
    String deleteAwaitingPath = configH0;
    String consumerNearestServerPath = configI0;
    String confirmFriendPath = configJ0;
    String changeGroupPath = configK0;
    String cancelWorkOrderPath = configL0;
    String cancelRequestPath = configM0;
}
