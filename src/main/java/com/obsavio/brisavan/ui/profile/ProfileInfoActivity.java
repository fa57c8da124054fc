/*
 * Shows the signed-in user's profile (avatar, nickname, birthday, sex) for editing, and sends the
 * edited values to the server when save is tapped. initView fills the views from the cached
 * UserFullInfo and sets one click handler per row. Nickname and birthday are kept only in their
 * TextViews and are read back at save time, while the avatar path and sex code are kept in
 * mPicture and mSex. Changing the avatar runs pick, then crop, then upload through
 * onActivityResult. A successful save refreshes the cached user info and closes the screen.
 */
package com.obsavio.brisavan.ui.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.kongzue.dialogx.datepicker.DatePickerDialog;
import com.kongzue.dialogx.datepicker.interfaces.OnDateSelected;
import com.brisavan.data.model.FileInfo;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.util.DateUtils;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.PictureUtils;

import devin.com.picturepicker.javabean.PictureItem;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import io.reactivex.functions.Consumer;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;

public class ProfileInfoActivity extends ExtTitleActivity {

  /**
   * Server path of the avatar that saveProfile sends; it starts as the cached picture and is
   * replaced after each successful upload.
   */
  private String mPicture;
  private ImageView avatarImg;
  /**
   * Sex code sent to the server, equal to the chooser index plus one: 1 selects the first label of
   * sexArray and 2 the second.
   */
  private int mSex;
  private UserFullInfo mUserFullInfo;
  private TextView nickNameTxt;
  private TextView birthdayTxt;
  private TextView sexTxt;
  /**
   * The order of these labels must match the codes, since code = index + 1.
   */
  private static String[] sexArray = new String[]{"男", "女"};

  /**
   * All four fields are always sent together, so any field left unedited is resent with its
   * current value; birthday is the displayed ONLY_DAY text, not a Date.
   */
  private void saveProfile(String nickName, String birthday,String picture, int sex) {
    Map<String, Object> params = new HashMap<>();
    params.put("nickName", nickName);
    params.put("birthday", birthday);
    params.put("picture", picture);
    params.put("sex", sex);
    // The request runs on the io scheduler and its result is delivered on the main thread, so both
    // consumers may touch views and finish the activity.
    AppContext.http().updateUserInfo(AppContext.http().createBody(params), AppContext.user().getToken()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(RxTransformers.exceptionTransformer())
      .subscribe(new Consumer<ExtResult>() {
      @Override
      public void accept(ExtResult result) throws Exception {
        AppLogger.d(result);
        if (result.getC() == ExtResult.SUCCESS) {
          showToast("保存成功");
          // Refreshes the app-wide cached profile before this screen closes.
          AppContext.user().updateUserFullInfo();
          finish();
        } else {
          // On a non-success code the screen stays open with the edits kept, showing the server's
          // message.
          showToast(result.getD());
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        showToast(throwable);
        throwable.printStackTrace();
      }
    });
  }

  public static void toActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ProfileInfoActivity.class);
    context.startActivity(intent);
  }

  /**
   * Runs right after cropping, separately from save; the new path reaches the profile only if save
   * is tapped afterwards.
   */
  private void uploadAvatar(String filePath) {
    AppContext.http().uploadFile(AppContext.http().createFile(new File(filePath))).subscribe(new Consumer<ExtResult<FileInfo>>() {
      @Override
      public void accept(ExtResult<FileInfo> result) throws Exception {
        if (result.getC() == ExtResult.SUCCESS) {
          // Keeps the returned server path, not the local file path, so saveProfile sends a path
          // the server issued.
          mPicture = result.getR().getPath();
          ImageLoader.loadAvatar(mContext, avatarImg, mPicture);
        } else {
          showToast(result.getD());
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker or crop returns no Intent, so nothing happens.
    if (data == null) {
      return;
    }
    // First step: a picture was chosen, and only the first picked item goes to the crop screen,
    // whose result comes back here under cropRequestCode.
    if (requestCode == PictureUtils.takePhotoRequestCode && resultCode == RESULT_OK) {
      List<PictureItem> photos = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
      PictureUtils.cropPhoto(this, photos.get(0), PictureUtils.cropRequestCode);
    } else if (requestCode == PictureUtils.cropRequestCode && resultCode == RESULT_OK) {
      // Second step: the crop result carries the local path of the cropped file, which is then
      // uploaded.
      String capturePath = data.getStringExtra("cropImgPath");
      uploadAvatar(capturePath);
    }
  }

  @Override
  protected int getSubviewId() {
    return R.layout.activity_user_info2;
  }

  @Override
  protected int getTitleId() {
    return R.string.user_info_title;
  }

  @Override
  protected void initView(View rootView) {
    // Views and both fields are seeded from the cached profile, so saving without edits resends
    // the current values.
    mUserFullInfo = AppContext.user().getUserFullInfo();
    nickNameTxt = findView(rootView, R.id.iu_txt_nike);
    nickNameTxt.setText(mUserFullInfo.getNickName());
    birthdayTxt = findView(rootView, R.id.iu_txt_bir);
    birthdayTxt.setText(DateUtils.convertToString(mUserFullInfo.getBirthday(), DateUtils.DatePattern.ONLY_DAY));
    sexTxt = findView(rootView, R.id.iu_txt_sex);
    // Any code other than 1 shows the second label.
    sexTxt.setText(mUserFullInfo.getSex() == 1 ? "男" : "女");
    avatarImg = findView(rootView, R.id.iu_image_head);
    ImageLoader.loadAvatar(mContext, avatarImg, mUserFullInfo.getPicture());
    mPicture = mUserFullInfo.getPicture();
    mSex = mUserFullInfo.getSex();
    findView(rootView, R.id.iu_txt_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveProfile(nickNameTxt.getText().toString(),birthdayTxt.getText().toString(),mPicture, mSex);
      }
    });
    findView(rootView, R.id.iu_rel_photo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PictureUtils.takePhoto(ProfileInfoActivity.this, PictureUtils.takePhotoRequestCode, PictureUtils.defaultOptions(1));
      }
    });
    findView(rootView, R.id.iu_rel_nick).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The edit screen returns the new value through onValue, which only updates the text view;
        // nothing is sent until save.
        EditDialogFragment.toEditActivity(mContext, nickNameTxt.getText().toString(), 1, "请输入昵称", "昵称", new EditDialogFragment.OnValueListener() {
          @Override
          public void onValue(String value) {
            nickNameTxt.setText(value);
          }
        });
      }
    });
    findView(rootView, R.id.iu_rel_sex).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInfoActivity.this);
        // The checked row is mSex - 1, e.g. code 2 checks index 1; code 0 gives -1, which
        // AlertDialog treats as no row checked.
        builder.setSingleChoiceItems(sexArray, mSex - 1, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            mSex = i + 1;
            sexTxt.setText(mSex == 1 ? "男" : "女");
            dialogInterface.dismiss();
          }
        });
        builder.show();
      }
    });
    findView(rootView, R.id.iu_rel_birth).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // Today is the picker's upper bound, so a future birthday cannot be chosen; Calendar.MONTH
        // is zero-based, hence the +1 for the picker.
        int MAX_YEAR = cal.get(Calendar.YEAR);
        int MAX_MONTH = cal.get(Calendar.MONTH) + 1;
        int MAX_DAY = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = DatePickerDialog.build()
          .setMaxTime(MAX_YEAR, MAX_MONTH, MAX_DAY)
          .setDefaultSelect(1986, 1, 1);
        pickerDialog.show(new OnDateSelected() {
          @Override
          public void onSelect(String dateText, int year, int month, int day) {
            Calendar selectCal = Calendar.getInstance();
            selectCal.set(Calendar.YEAR, year);
            // The picker's month is one-based and Calendar's is zero-based, so picking March gives
            // month 3 and stores 2.
            selectCal.set(Calendar.MONTH, month - 1);
            selectCal.set(Calendar.DAY_OF_MONTH, day);
            birthdayTxt.setText(DateUtils.convertToString(selectCal.getTime(), DateUtils.DatePattern.ONLY_DAY));
          }
        });
      }
    });
  }
}
