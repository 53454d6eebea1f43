// Stand-in for Tencent IM's TIMUserProfile: a user's profile as the messaging service keeps it.
// Nothing in this app sets a name or picture with the service, so those stay empty.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;
    private String nickName = "";
    private String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
