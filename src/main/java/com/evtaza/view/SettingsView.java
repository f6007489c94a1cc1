package com.evtaza.view;

/**
 * Does not extend BaseView; form fields are read back as String through eight getters.
 */
public interface SettingsView {
    String getAddress();

    String getCity();

    String getDetail();

    String getEmail();

    String getName();

    String getPhone();

    String getRegion();

    String getZipCode();

    void hideSaving();

    void setTitle(String name);

    void setSubtitle(String phone);

    void setHint(String phone);

    void showFailureDialog();

    void showSaving();

    void showSuccess();

    void submit();
}
