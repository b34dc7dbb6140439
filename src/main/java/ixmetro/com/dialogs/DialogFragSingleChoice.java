/*
 * Shows a title-less dialog that lists strings in a RecyclerView, highlights one preset position,
 * and reports the tapped string with the dialog's title to a listener before closing. getInstance
 * fills the fields through the setters. onCreateDialog restores title, items and selection from
 * saved state when there is any, builds the dialog from R.layout.dialog_options, and then initUi
 * wires the cancel icon and the adapter. The inner adapter reads the fragment's fields directly,
 * so the highlight, the title and the listener are state shared with the fragment. The listener is
 * not written to the saved bundle.
 */
package ixmetro.com.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ixmetro.com.R;

import java.util.ArrayList;
import java.util.List;

public class DialogFragSingleChoice extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_DEFAULT_SELECTION = "defaultSelection";

    private OnItemSelectedListener onItemSelectedListener;
    private String title;
    private List<String> items;
    /**
     * -1 matches no adapter position, since positions start at 0, so by default no row is
     * highlighted.
     */
    private int defaultSelection = -1;

    private Dialog vDialog;

    private ImageView ivOptionCancel;

    private RecyclerView rvOption;
    private DialogOptionsAdapter adpDialogOption;

    /**
     * The values go into fields, not fragment arguments; onSaveInstanceState copies them into the
     * bundle so onCreateDialog can bring them back after recreation.
     */
    public static DialogFragSingleChoice getInstance(String mTitle, List<String> mItems, int mDefaultSelection, OnItemSelectedListener onItemSelectedListener) {
        DialogFragSingleChoice dialogFragSingleChoice = new DialogFragSingleChoice();

        dialogFragSingleChoice.setTitle(mTitle);
        dialogFragSingleChoice.setItems(mItems);
        dialogFragSingleChoice.setDefaultSelection(mDefaultSelection);
        dialogFragSingleChoice.setOnItemSelectedListener(onItemSelectedListener);

        return dialogFragSingleChoice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setDefaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved values replace whatever the setters put in the fields; on first creation the
        // bundle is null and the fields set by getInstance are used as they are.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            items = savedInstanceState.getStringArrayList(KEY_ITEMS);
            defaultSelection = savedInstanceState.getInt(KEY_DEFAULT_SELECTION);
        }

        vDialog = new Dialog(getActivity());
        vDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vDialog.setContentView(R.layout.dialog_options);
        // initUi must run after setContentView, because it looks up views inside the dialog's
        // content.
        initUi();
        return vDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(KEY_TITLE, title);
        // Copied into a new ArrayList because putStringArrayList takes an ArrayList, while the
        // field can hold any List.
        outState.putStringArrayList(KEY_ITEMS, new ArrayList<>(items));
        outState.putInt(KEY_DEFAULT_SELECTION, defaultSelection);

        super.onSaveInstanceState(outState);
    }

    private void initUi() {

        ivOptionCancel = vDialog.findViewById(R.id.ivOptionCancel);
        ivOptionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rvOption = vDialog.findViewById(R.id.rvOption);
        rvOption.setNestedScrollingEnabled(false);
        rvOption.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the same list object as items. onBindViewHolder reads it through the
        // outer field, while getItemCount reads it as alOptions.
        adpDialogOption = new DialogOptionsAdapter(getActivity(), items);
        rvOption.setAdapter(adpDialogOption);
    }

    public class DialogOptionsAdapter extends RecyclerView.Adapter<DialogOptionsAdapter.DialogViewHolder> {

        private Context context;
        private List<String> alOptions;

        public DialogOptionsAdapter(Context context, List<String> alOptions) {
            this.context = context;
            this.alOptions = alOptions;
        }

        @Override
        public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DialogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_option, parent, false));
        }

        @Override
        public void onBindViewHolder(DialogViewHolder holder, int position) {

            holder.tvOptionItem.setText(items.get(position));
            // The tag carries the row's text to the click handler, which passes it on without
            // looking up the position again.
            holder.itemView.setTag(items.get(position));

            // Compared against the fragment's defaultSelection. With 2, for example, only the
            // third row gets the light grayish blue background, and every other row is reset to
            // white so a recycled view does not keep the highlight.
            if (position == defaultSelection) {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.color.lightGrayishBlue));
            } else {
                holder.itemView.setBackground(ContextCompat.getDrawable(context, R.color.white));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap neither reports nor dismisses, so the dialog
                    // closes only through the cancel icon or by being cancelled.
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(title, (String) v.getTag());
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return alOptions.size();
        }

        public class DialogViewHolder extends RecyclerView.ViewHolder {
            private TextView tvOptionItem;

            public DialogViewHolder(View itemView) {
                super(itemView);
                tvOptionItem = itemView.findViewById(R.id.tvOptionItem);
            }
        }
    }

    /**
     * Receives the title given to getInstance along with the chosen string, so one listener can
     * tell several dialogs apart.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String title, String item);
    }
}
