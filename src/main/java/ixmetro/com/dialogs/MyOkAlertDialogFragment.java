package ixmetro.com.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * OK alert whose text and id live in the fragment arguments and therefore survive recreation;
 * the listener does not and is null afterwards, so the tap is then ignored.
 */
public class MyOkAlertDialogFragment extends DialogFragment {


    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_OK_BUTTON = "okbutton";

    private MyAlertDialogInterface myAlertDialogInterface;

    public static MyOkAlertDialogFragment newInstance(
            int id,
            String title,
            String message,
            String okbutton,
            MyAlertDialogInterface myAlertDialogInterface) {
        MyOkAlertDialogFragment frag = new MyOkAlertDialogFragment();
        frag.setMyAlertDialogInterface(myAlertDialogInterface);

        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, okbutton);
        frag.setArguments(args);

        return frag;
    }

    public void setMyAlertDialogInterface(MyAlertDialogInterface myAlertDialogInterface) {
        this.myAlertDialogInterface = myAlertDialogInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setCancelable(false)

                .setPositiveButton(getArguments().getString(KEY_OK_BUTTON),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (myAlertDialogInterface != null) {
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt(KEY_ID), MyAlertDialogInterface.BUTTON_ID_OK);
                                }
                            }
                        }
                ).create();
    }
}
