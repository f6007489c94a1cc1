package com.evtaza.view;

/**
 * Phone is written with setPhone but read with getPhoneNumber; the names do not match.
 */
public interface ProfileView {
    void setNickname(String nickname);

    void setAvatar(String avatar);

    void setPhone(String mobile);

    void saveProfile();

    String getNickname();

    String getAvatar();

    String getPhoneNumber();

    void refreshProfile();
}
