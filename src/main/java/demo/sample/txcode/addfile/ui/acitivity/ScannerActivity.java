/*
 * Reads a QR code from the camera or from a picked image and treats its text as JSON naming a
 * group. It looks that group up through the IM SDK and opens FriendProfileActivity with its
 * details. The canScan flag stops camera results from starting a second lookup: it is cleared when
 * a lookup or image decode starts and set again when it succeeds, fails or cannot be parsed. The
 * camera runs only between onResume and onPause. Picked images are decoded off the main thread by
 * DecodeImageTask, which reports back through onDecodeResult.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.media.ImagePickerHelper;
import app.media.Logger;
import utils.QrDecoder;
import app.media.StatusBarHelper;
import app.media.ToastUtils;
import com.example.libutils.bean.ShareGroupCardBean;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.FriendProfileActivity;

import com.google.zxing.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import im.chat.app.R;

import resources.ResourceUtils;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
	public RelativeLayout rootLayout;
	public ZXingScannerView scannerView;
	public ImageView infoView;
	public ImageView backView;
	/**
	 * Cleared while a lookup or image decode is in progress and set back when it ends. Camera
	 * results arriving meanwhile are ignored.
	 */
	public boolean canScan = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarHelper.setTransparent(this);
		StatusBarHelper.setStatusBarColor(this, ResourceUtils.getColor(this, com.tencent.qcloud.tim.demo.R.color.black));
		setContentView(com.tencent.qcloud.tim.demo.R.layout.scanner_layout);

		rootLayout = findViewById(com.tencent.qcloud.tim.demo.R.id.rl_layout);
		scannerView = findViewById(com.tencent.qcloud.tim.demo.R.id.zxing_view);
		infoView = findViewById(com.tencent.qcloud.tim.demo.R.id.iv_photo);
		backView = findViewById(com.tencent.qcloud.tim.demo.R.id.iv_back);

		getWindow().setNavigationBarColor(getResources().getColor(com.tencent.qcloud.tim.demo.R.color.black));
		infoView.setOnClickListener((v) -> {
			pickImage();
		});
		backView.setOnClickListener((v) -> {
			finish();
		});
	}

	private void pickImage() {
		// Request code 14 is the value onActivityResult switches on to recognise the picked image.
		ImagePickerHelper.openImagePicker(this, false, 14, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		scannerView.setResultHandler(this);
		scannerView.setAutoFocus(true);
		// Started here and stopped in onPause, so the camera is used only while the screen is in
		// the foreground.
		scannerView.startCamera();
	}

	@Override
	public void handleResult(Result result) {
		try{
			String fullCode = result.getText();
			Logger.d("1-handleResult:" + fullCode);

			// Results arriving while canScan is false, such as repeated frames of the same code,
			// are logged and dropped.
			if (!TextUtils.isEmpty(fullCode) && canScan) {
				Logger.d("2-handleResult:" + fullCode);
				canScan = false;
				joinGroupFromCode(fullCode);
			}
			
			// The scanner view pauses after delivering a result, so the preview is resumed for
			// every result, including dropped ones. Any exception earlier in the block is
			// swallowed and skips this resume.
			scannerView.resumeCameraPreview(this);
		}catch(Exception e){
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 14:
					ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
					// Only the first selected item is decoded, using its real file path.
					if(result != null && result.size() > 0){
						String path = result.get(0).getRealPath();
						Logger.d("图片选择回调：" + path);
						decodeImage(path);
					}
					break;
			}
		}
	}

	public final void decodeImage(String path) {
		// Blocks camera results during the decode. onDecodeResult or the lookup it starts sets the
		// flag back.
		canScan = false;
		new DecodeImageTask(this, path).execute(path);
	}

	public void onDecodeResult(String text) {
		// null means the decoder found no code in the image, so scanning is re-enabled and the
		// wufashibieerweima toast is shown.
		if(text == null){
			canScan = true;
			ToastUtils.showToast(getString(R.string.wufashibieerweima));
		}else {
			handleScanText(text);
		}
	}

	public final void handleScanText(String fullCode) {
		// Empty decoded text re-enables scanning without any toast.
		if (!TextUtils.isEmpty(fullCode)) {
			joinGroupFromCode(fullCode);
		}else{
			canScan = true;
		}
	}

	public void joinGroupFromCode(String fullCode){
		try {
			Gson gson = new Gson();
			// Text that is not JSON of this shape makes Gson throw, which lands in the catch below
			// and shows the wufashibieerweima toast.
			ShareGroupCardBean shareCardBean = gson.fromJson(fullCode, ShareGroupCardBean.class);
			String groupId = shareCardBean.getGroupID();
			List<String> list = new ArrayList<>();
			list.add(groupId);
			V2TIMManager.getGroupManager().getGroupsInfo(list, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
				@Override
				public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
					// Only the first result is used, and only when its result code is 0. Otherwise
					// nothing opens, but scanning is still re-enabled.
					if(v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0){
						GroupInfo groupInfo = null;
						V2TIMGroupInfoResult item = v2TIMGroupInfoResults.get(0);
						if (item.getResultCode() == 0) {
							groupInfo = new GroupInfo();
							groupInfo.setId(item.getGroupInfo().getGroupID());
							groupInfo.setFaceUrl(item.getGroupInfo().getFaceUrl());
							groupInfo.setGroupName(item.getGroupInfo().getGroupName());
							groupInfo.setMemberCount(item.getGroupInfo().getMemberCount());
							groupInfo.setGroupType(item.getGroupInfo().getGroupType());
						}
						if(groupInfo != null){
							// Starting an activity from the application context rather than an
							// activity requires FLAG_ACTIVITY_NEW_TASK.
							final Intent intent = new Intent(ServiceInitializer.getAppContext(), FriendProfileActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("content", groupInfo);
							ServiceInitializer.getAppContext().startActivity(intent);
						}
					}
					canScan = true;
				}

				@Override
				public void onError(int i, String s) {
					canScan = true;
				}
			});
		}catch(Exception e){
			canScan = true;
			ToastUtils.showToast(getString(R.string.wufashibieerweima));
		}
	}

	public static class DecodeImageTask extends AsyncTask<String, Integer, String> {
		/**
		 * Held weakly so a slow decode does not keep a finished activity in memory. onPostExecute
		 * skips the callback once it has been collected.
		 */
		public WeakReference<Activity> activityRef;
		public String imagePath;

		public DecodeImageTask(Activity activity, String imagePath) {
			activityRef = new WeakReference<>(activity);
			this.imagePath = imagePath;
		}

		@Override
		public String doInBackground(String... strings) {
			// Runs on a background thread and decodes the path stored by the constructor. It
			// returns null when no code is found, which onDecodeResult treats as a failure.
			return QrDecoder.decode(imagePath);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			Activity activity = activityRef.get();
			// decodeImage passes the ScannerActivity itself, so the cast holds for that caller.
			if (activity != null) {
				((ScannerActivity)activity).onDecodeResult(result);
			}
		}
	}
}
