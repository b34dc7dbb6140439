package ixmetro.com.dialogs;

public interface MyAlertDialogInterface {

    /**
     * Button codes passed as the second argument of the callback.
     */
    public static final int BUTTON_ID_OK = 0;
    public static final int BUTTON_ID_YES = 1;
    public static final int BUTTON_ID_NO = 2;

    /**
     * dialogId is the caller's own dialog identifier, so one listener can tell several dialogs apart.
     */
    void onMyAlertDialogButtonClicked(int dialogId, int whichButton);
}
