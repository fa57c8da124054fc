/*
 * Runs, despite the class name, as an activity that edits one text value on its own screen.
 * Callers go through toEditActivity, which packs title, value, hint, input type and maxEms into a
 * Serializable EditData sent as the "data" extra, starts the activity and stores the listener in a
 * static field. onCreate reads the data, binds the views, fills them through initData, and after
 * 500 ms focuses the field and opens the keyboard. Save checks the length when maxEms is non-zero,
 * passes the text to the static listener and finishes; back just finishes without calling it.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtActivity;

import java.io.Serializable;

public class EditDialogFragment extends ExtActivity {
    private EditText editText;
    private TextView titleTxt;
    private TextView saveTxt;
    private EditData mEditData;
    /**
     * Static, so one listener is shared by every launch: each toEditActivity call replaces it, and
     * nothing clears it when the screen closes.
     */
    public static OnValueListener onValueListener;

    private ImageView backImg;

    private void initData() {
        titleTxt.setText(mEditData.getTitle());
        editText.setHint(mEditData.getHint());
        editText.setText(mEditData.getValue());
        // maxEms is not applied to the field; it is checked only on save.
        editText.setInputType(mEditData.getInputType());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_data_edit;
    }

    public interface OnValueListener {
        void onValue(String value);
    }

    public static class EditData implements Serializable {
        private String title;
        private String value;
        private String hint;
        private int inputType;
        private int maxEms;

        /**
         * Lets equals require that both objects accept each other, which keeps equality symmetric
         * if a subclass overrides it.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof EditData;
        }

        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof EditData)) return false;
            final EditData other = (EditData) o;
            if (!other.canEqual(this)) return false;
            if (this.getInputType() != other.getInputType()) return false;
            if (this.getMaxEms() != other.getMaxEms()) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
            if (this$title == null ? other$title != null : !this$title.equals(other$title))
                return false;
            final Object this$value = this.getValue();
            final Object other$value = other.getValue();
            if (this$value == null ? other$value != null : !this$value.equals(other$value))
                return false;
            final Object this$hint = this.getHint();
            final Object other$hint = other.getHint();
            if (this$hint == null ? other$hint != null : !this$hint.equals(other$hint))
                return false;
            return true;
        }

        /**
         * Folds the five fields with prime 59, using 43 for a null string. For example, inputType
         * 1, maxEms 0 and three null strings give 60, 3540, 208903, 12325320 and finally
         * 727193923.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getInputType();
            result = result * PRIME + this.getMaxEms();
            final Object $title = this.getTitle();
            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
            final Object $value = this.getValue();
            result = result * PRIME + ($value == null ? 43 : $value.hashCode());
            final Object $hint = this.getHint();
            result = result * PRIME + ($hint == null ? 43 : $hint.hashCode());
            return result;
        }

        public String getTitle() {
            return this.title;
        }

        public String getValue() {
            return this.value;
        }

        public String getHint() {
            return this.hint;
        }

        public int getInputType() {
            return this.inputType;
        }

        public int getMaxEms() {
            return this.maxEms;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setValue(final String value) {
            this.value = value;
        }

        public void setHint(final String hint) {
            this.hint = hint;
        }

        public void setInputType(final int inputType) {
            this.inputType = inputType;
        }

        public void setMaxEms(final int maxEms) {
            this.maxEms = maxEms;
        }

        public String toString() {
            return "EditDialogFragment.EditData(title=" + this.getTitle() + ", value=" + this.getValue() + ", hint=" + this.getHint() + ", inputType=" + this.getInputType() + ", maxEms=" + this.getMaxEms() + ")";
        }
    }

    public static void toActivity(Context context, EditData editData) {
        Intent intent = new Intent();
        intent.setClass(context, EditDialogFragment.class);
        intent.putExtra("data", editData);
        context.startActivity(intent);
    }

    /**
     * maxEms 0 turns the length check off.
     */
    public static void toEditActivity(Context context, String value, int inputType, String hint, String title, OnValueListener listener) {
        EditData editData = new EditData();
        editData.setInputType(inputType);
        editData.setValue(value);
        editData.setHint(hint);
        editData.setTitle(title);
        editData.setMaxEms(0);
        EditDialogFragment.toActivity(context, editData);
        // The listener is stored after startActivity. This works because startActivity returns
        // before the new activity is created, and the listener is read only on save.
        EditDialogFragment.onValueListener = listener;
    }

    public static void toEditActivity(Context context, String value, int inputType, String hint, String title,int maxEms, OnValueListener listener) {
        EditData editData = new EditData();
        editData.setInputType(inputType);
        editData.setValue(value);
        editData.setHint(hint);
        editData.setTitle(title);
        editData.setMaxEms(maxEms);
        EditDialogFragment.toActivity(context, editData);
        EditDialogFragment.onValueListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a launch through toActivity, so the "data" extra holds an EditData. The
        // findViewById calls below rely on the layout from getLayoutId being in place after
        // super.onCreate.
        mEditData = (EditData) getIntent().getSerializableExtra("data");
        editText = findViewById(R.id.editor);
        backImg = findViewById(R.id.btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTxt = findViewById(R.id.title);
        saveTxt = findViewById(R.id.btn_save);
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // a non-zero maxEms requires the input to have exactly that length
                if (mEditData.getMaxEms() != 0){
                    // For example, with maxEms 6 an input of 5 characters shows the title followed
                    // by "长度不正确" and keeps the screen open.
                    if (editText.getText().toString().length() != mEditData.maxEms){
                        showToast(mEditData.getTitle()+"长度不正确");
                        return;
                    }
                }
                // With no listener the text is dropped and the screen still closes.
                if (EditDialogFragment.onValueListener != null) {
                    EditDialogFragment.onValueListener.onValue(editText.getText().toString());
                }
                finish();
            }
        });
        initData();
        // The keyboard is requested after a 500 ms delay, which gives the field time to be shown
        // and take focus so that showSoftInput can attach to it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        },500);
    }
}
