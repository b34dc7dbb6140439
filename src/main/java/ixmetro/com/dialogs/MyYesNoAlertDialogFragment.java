/*
 * Builds a two-button alert dialog and reports which button was pressed to a
 * MyAlertDialogInterface. The title, message, button labels and the caller-chosen id travel in the
 * fragment arguments. newInstance stores the listener in a field and the rest in a Bundle, and
 * onCreateDialog reads the Bundle back. As a result the texts and id survive recreation, while the
 * listener does not.
 */
package ixmetro.com.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MyYesNoAlertDialogFragment extends DialogFragment {


    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_YES_BUTTON = "yesbutton";
    private static final String KEY_NO_BUTTON = "nobutton";

    /**
     * Held only in this field; when it is null, a button press still closes the dialog but reports
     * nothing.
     */
    private MyAlertDialogInterface myAlertDialogInterface;

    public static MyYesNoAlertDialogFragment newInstance(
            int id,
            String title,
            String message,
            String yesbutton,
            String nobutton,
            MyAlertDialogInterface myAlertDialogInterface) {
        MyYesNoAlertDialogFragment frag = new MyYesNoAlertDialogFragment();
        frag.setMyAlertDialogInterface(myAlertDialogInterface);

        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_YES_BUTTON, yesbutton);
        args.putString(KEY_NO_BUTTON, nobutton);
        frag.setArguments(args);

        return frag;
    }

    public void setMyAlertDialogInterface(MyAlertDialogInterface myAlertDialogInterface) {
        this.myAlertDialogInterface = myAlertDialogInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Not cancelable, so a back press or a tap outside does not close the dialog; the user
        // must pick one of the two buttons to leave it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setCancelable(false)

                .setPositiveButton(getArguments().getString(KEY_YES_BUTTON),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (myAlertDialogInterface != null) {
                                    // The id is read from the arguments at click time. The
                                    // positive button always reports BUTTON_ID_YES and the
                                    // negative one BUTTON_ID_NO; neither reports BUTTON_ID_OK.
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt(KEY_ID), MyAlertDialogInterface.BUTTON_ID_YES);
                                }
                            }
                        }
                )

                .setNegativeButton(getArguments().getString(KEY_NO_BUTTON),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (myAlertDialogInterface != null) {
                                    myAlertDialogInterface.onMyAlertDialogButtonClicked(getArguments().getInt(KEY_ID), MyAlertDialogInterface.BUTTON_ID_NO);
                                }
                            }
                        }
                ).create();
    }
}
