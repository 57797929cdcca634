/*
 * Lets the user pick gallery images and upload them one at a time, then returns the local paths
 * and server file names to the caller. onCreate has Bimp list the gallery images and loads
 * thumbnails on a worker thread in batches of at most 100. Each thumbnail is cached by path in
 * Bimp's map1 or map2, and each batch is posted to the handler. Stopping a scroll on the last
 * loaded cell starts the next batch. Taps toggle selection and keep a 1-based order number on each
 * selected item; upload runs MyThread for one path, and each successful response starts the next
 * until all are sent, finishing with result code 11.
 */
package com.brabevan.jzc.activity.business;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.ImageItemAdapter;
import com.brabevan.jzc.entity.ImageItem;
import com.brabevan.jzc.util.Bimp;
import com.brabevan.jzc.util.ImageUtil;
import com.brabevan.jzc.util.UIUtil;
import com.brabevan.jzc.util.UploadUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片
 */
public class PhotoActivity extends AppCompatActivity implements
		ImageItemAdapter.OnItemClickListener, AbsListView.OnScrollListener {
	private GridView imageGridView;
	private ContentResolver contentResolver;
	private FrameLayout cancel;
	private List<ImageItem> bitmapList;
	private ImageItemAdapter adapter;
	/**
	 * srcList holds selected paths in tap order and is the upload order; imageSrcMap maps the same
	 * paths to their items for renumbering.
	 */
	private ArrayList<String> srcList; // 选择的图片路径
	private Map<String, ImageItem> imageSrcMap; // 已选图片
	private int currentImageSize; // 当前图片个数
	private int selectableSize;
	private ProgressDialog progressDialog;
	private UploadUtil uploadUtil;
	/**
	 * flag, from the intent, sets the selection limit; Bimp.flag chooses the thumbnail cache map.
	 */
	private int flag = 0;
	/**
	 * current indexes the srcList entry being uploaded; num below counts confirmed uploads.
	 */
	private int current = 0;
	/**
	 * index is the next gallery position to load, count the exclusive end of the current batch,
	 * and total the gallery size minus thumbnails that came back null.
	 */
	private int count, index, total;
	private Map<String, Bitmap> map;
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		srcList = new ArrayList<>();
		imageSrcMap = new HashMap<>();
		Intent intent = getIntent();
		currentImageSize = intent.getIntExtra("CurrentImageSize", 0);
		flag = intent.getIntExtra("Flag", 0);
		// The chosen shared map is held here, and cancel writes the same reference back to that
		// Bimp field before finishing.
		if (Bimp.flag == 0) {
			map = Bimp.map1;
		} else {
			map = Bimp.map2;
		}
		cancel = (FrameLayout) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Bimp.flag == 0) {
					Bimp.map1 = map;
				} else {
					Bimp.map2 = map;
				}
				PhotoActivity.this.finish();
			}
		});
		imageGridView = (GridView) findViewById(R.id.image_gridview);
		imageGridView.setOnScrollListener(this);
		contentResolver = getContentResolver();
		bitmapList = new ArrayList<>();
		adapter = new ImageItemAdapter(this, bitmapList);
		adapter.setOnItemClickListener(this);
		imageGridView.setAdapter(adapter);
		Bimp.initPathList(contentResolver);
		// For example, a gallery of 250 images loads positions 0 to 99 first.
		if (Bimp.imageIDList.size() > 100) {
			count = 100;
		} else {
			count = Bimp.imageIDList.size();
		}
		index = 0;
		total = Bimp.imagePathList.size();
		// The loads read the gallery on their own thread and hand their items to the handler, which
		// adds them to the adapter's list on the main thread.
		thread = new Thread() {
			@Override
			public void run() {
				List<ImageItem> items = new ArrayList<>();
				for (int i = index; i < count; i++) {
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							contentResolver, Bimp.imageIDList.get(i),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
					if (bitmap != null) {
						if (Bimp.flag == 0) {
							Bimp.map1.put(Bimp.imagePathList.get(i), bitmap);
						} else {
							Bimp.map2.put(Bimp.imagePathList.get(i), bitmap);
						}
						ImageItem imageItem = new ImageItem();
						imageItem.setPath(Bimp.imagePathList.get(i));
						imageItem.setBitmap(bitmap);
						imageItem.setChecked(false);
						items.add(imageItem);
					} else {
						// total shrinks for each missing thumbnail, so the "more to load" test in
						// onScrollStateChanged compares against images that can be shown.
						total--; // 跳过null值
					}
					index++;
				}
				// The batch is sent once, so the grid updates only after the whole batch has
				// loaded.
				handler.obtainMessage(0, items).sendToTarget();
			}
		};
		thread.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the adapter's list is changed only here and never from a
			// loader thread.
			if (adapter != null) {
				bitmapList.addAll((List<ImageItem>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	private int num = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// No load starts while the one before still runs, so two never share the counters.
			if (bitmapList.size() < total && !thread.isAlive()) {
				// The next batch starts only when the last visible cell is the last loaded item;
				// count grows by 100, so 100 becomes 200 and positions 100 to 199 load.
				if (imageGridView.getLastVisiblePosition() == bitmapList.size() - 1) {
					count += 100;
					thread = new Thread() {
						@Override
						public void run() {
							List<ImageItem> items = new ArrayList<>();
							Map<String, Bitmap> map;
							if (Bimp.flag == 0) {
								map = Bimp.map1;
							} else {
								map = Bimp.map2;
							}
							for (int i = index; i < count; i++) {
								// Positions past total are skipped without advancing index, and
								// once the cache map holds total entries no thumbnail is fetched,
								// though index still advances.
								if (i <= total) {
									if (map.size() < total) {
										Bitmap bitmap = MediaStore.Images.Thumbnails
												.getThumbnail(
														contentResolver,
														Bimp.imageIDList.get(i),
														MediaStore.Images.Thumbnails.MICRO_KIND,
														null);
										if (bitmap != null) {
											if (Bimp.flag == 0) {
												Bimp.map1.put(
														Bimp.imagePathList
																.get(i), bitmap);
											} else {
												Bimp.map2.put(
														Bimp.imagePathList
																.get(i), bitmap);
											}
											ImageItem imageItem = new ImageItem();
											imageItem.setPath(Bimp.imagePathList
													.get(i));
											imageItem.setBitmap(bitmap);
											imageItem.setChecked(false);
											items.add(imageItem);
										} else {
											total--; // 跳过null值
										}
									}
									index++;
								}
							}
							handler.obtainMessage(0, items).sendToTarget();
						}
					};
					thread.start();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhotoScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhotoScreen");// 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(int position) {
		// The limit is 10 or 3 minus the images already present; for example, flag 0 with 7
		// present allows 3 more.
		if (flag == 0) {
			selectableSize = 10 - currentImageSize;
		} else {
			selectableSize = 3 - currentImageSize;
		}
		ImageItem imageItem = bitmapList.get(position);
		if (imageItem.isChecked()) { // 取消选择照片
			imageItem.setChecked(false);
			srcList.remove(imageItem.getPath());
			// Every selected item numbered after the removed one moves down by one: with A=1, B=2
			// and C=3, deselecting B makes C 2, and B keeps its own number until it is removed.
			for (Map.Entry<String, ImageItem> item : imageSrcMap.entrySet()) {
				ImageItem imageItem1 = item.getValue();
				int count = imageItem1.getCount();
				if (count > imageItem.getCount()) {
					count -= 1;
					imageItem1.setCount(count);
				}
			}
			imageSrcMap.remove(imageItem.getPath());
		} else { // 选择照片
			// Selection stops when the map reaches the limit; deselecting stays possible.
			if (imageSrcMap.size() == selectableSize) {
				UIUtil.showToast(this, "可选图片已达上限");
				return;
			}
			srcList.add(imageItem.getPath());
			imageItem.setChecked(true);
			// A new selection takes the next number, one past the current count.
			imageItem.setCount(imageSrcMap.size() + 1);

			imageSrcMap.put(imageItem.getPath(), imageItem);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 上传图片
	 * 
	 * @param view
	 */
	public void upload(View view) {
		if (imageSrcMap.size() == 0) {
			UIUtil.showToast(PhotoActivity.this, "请选择图片或返回上一个页面");
		} else {
			// Server file names are collected here in upload order, which matches srcList because
			// each upload starts only after the previous response.
			final ArrayList<String> list = new ArrayList<>();
			uploadUtil = UploadUtil.getInstance();
			uploadUtil.setConnectTimeout(10 * 1000);
			uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
				@Override
				public void onUploadProcess(int uploadSize) {
				}

				@Override
				public void initUpload(int fileSize) {
				}

				@Override
				public void onUploadDone(int responseCode, String message) {
					// An upload counts only with HTTP 200 and a JSON status of "1"; anything else
					// calls uploadFailed.
					if (responseCode == 200) { // 上传成功
						JSONObject ob = JSON.parseObject(message);
						String status = ob.getString("status");
						if ("1".equals(status)) {
							num++;
							String fileName = ob.getString("fileName");
							list.add(fileName);
							// With 3 selected, the first success sets num to 1 and current to 1
							// and starts the second upload; when num reaches 3, both lists are
							// returned.
							if (num == srcList.size()) { // 全部上传成功
								progressDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("ClientList", srcList);
								intent.putExtra("ServerList", list);
								PhotoActivity.this.setResult(11, intent);
								PhotoActivity.this.finish();
							} else {
								current++;
								if (current < srcList.size()) {
									new MyThread(srcList.get(current)).start();
								}
							}
						} else {
							uploadFailed();
						}
					} else {
						uploadFailed();
					}
				}
			});
			if (progressDialog == null) {
				progressDialog = UIUtil.getProgressDialog(this);
			}
			progressDialog.setMessage("正在上传图片");
			progressDialog.show();
			
			// current is 0 on the first tap and again after a failure, so uploading starts at the
			// first selected path.
			new MyThread(srcList.get(current)).start();
		}
	}

	/**
	 * Ends the upload with a notice. Nothing of it is kept, so the next tap on upload sends the
	 * selected images from the first one on.
	 */
	private void uploadFailed() {
		progressDialog.dismiss();
		num = 0;
		current = 0;
		UIUtil.showToast(this, "图片上传失败,请重试");
	}

	/**
	 * Uploads one image off the main thread; the upload listener set in upload handles the
	 * response.
	 */
	private class MyThread extends Thread {

		private String srcPath;

		public MyThread(String path) {
			srcPath = path;
		}

		@Override
		public void run() {
			FileOutputStream fos = null;
			try {
				File file = new File(srcPath);
				String path = srcPath; // 100KB以内的图片原样上传
				// Sizes are counted in units of 1000 bytes: a 150,000-byte file gives 150 and is
				// compressed, while a 100,000-byte file gives 100 and is sent as is.
				if (file.length() / 1000 > 100) { // 压缩后上传
					// The compressed copy goes to the cache directory as a JPEG at quality 90,
					// named by the current time in milliseconds.
					String fileName = System.currentTimeMillis() + ".jpg"; // 图片名称
					path = new File(getCacheDir(), fileName).getPath();
					fos = new FileOutputStream(path);
					Bitmap bitmap = ImageUtil.getSmallBitmap(srcPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				uploadUtil.uploadFile(path, "file",
						"http://api.service.example:9080/service/image/upload", null);
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadFailed();
					}
				});
			} finally {
				// The output stream exists only when a compressed copy was written, and it is
				// closed whether or not the upload succeeded.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
