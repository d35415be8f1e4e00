/*
 * Lets the user pick one image, either from the device's JPEG and PNG media or by taking a new
 * camera shot, and returns its file path as the "path" extra with RESULT_OK. onSaveState creates
 * an empty list and schedules loadPhotos, which fills it on a worker thread and then posts message
 * 1 to handler; only then does the handler build the PhotoAdapter and wire grid clicks. Grid cell
 * 0 is a camera tile and cell n shows photo n - 1. cameraUri is the state shared by the camera
 * launch, the result callback and the saved instance state.
 */
package com.welravia.sem.common.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.welravia.common.view.HeaderLayout;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AllPhotoList extends BaseActivity {

	private List<PhotoItem> photos;
	private GridView gridView;
	private PhotoAdapter adapter;
	/**
	 * Target file for the pending camera shot; set before the camera is launched and read back in
	 * onActivityResult, so it is kept in the saved instance state across recreation.
	 */
	private Uri cameraUri = null;

	/**
	 * Built with no looper argument, so messages run on the looper of the thread that creates the
	 * activity; that lets loadPhotos post from its worker thread while the adapter and listener
	 * are set up on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 means photos is fully populated, so the adapter is created only once
			// loading has finished.
			if (msg.what == 1) {
				adapter = new PhotoAdapter(AllPhotoList.this, photos);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the camera tile added by PhotoAdapter.getCount, so it
						// launches capture instead of returning a photo.
						if (position == 0) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// A uniquely named empty file in the external storage root; a
								// failed createNewFile is ignored and the camera is still asked to
								// write to this path.
								File vFile = new File(
										Environment.getExternalStorageDirectory(),
										UUID.randomUUID().toString() + ".jpeg");
								try {
									vFile.createNewFile();
								} catch (IOException e) {

								}
								cameraUri = Uri.fromFile(vFile);
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								openCameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, cameraUri);
								// Request code 0 is the one onActivityResult checks before reading
								// cameraUri.
								startActivityForResult(openCameraIntent, 0);
							} else {
								Toast.makeText(AllPhotoList.this, "sdcard不可用",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Cell positions are shifted by one against the list because of the
							// camera tile; for position 3, getItemAtPosition(2) reaches
							// PhotoAdapter.getItem(2) and yields photos.get(2), the photo drawn in
							// that cell.
							PhotoItem photoItem = (PhotoItem) gridView
									.getItemAtPosition(position - 1);
							// The activity's own launch intent is reused as the result carrying
							// the chosen path.
							getIntent().putExtra("path", photoItem.getPath());
							setResult(RESULT_OK, getIntent());
							finish();
						}
					}
				});
			}
		};
	};

	/**
	 * Needs photos to be assigned first, since the worker appends to it; onSaveState, its caller
	 * here, does that before scheduling it.
	 */
	public void loadPhotos() {
		new Thread() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getPageActivity()
						.getContentResolver();
				// The sort order DATE_MODIFIED has no direction, so rows come back oldest first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + " = ? or "
								+ MediaStore.Images.Media.MIME_TYPE + " = ? or "
								+ MediaStore.Images.Media.MIME_TYPE + " = ? ",
						new String[] { "image/jpeg", "image/jpg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				// Walking the cursor from the last row down fills photos newest first; rows r0,
				// r1, r2 become the list r2, r1, r0.
				for (int i = mCursor.getCount() - 1; i >= 0; i--) {
					mCursor.moveToPosition(i);
					int dataColumn = mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String path = mCursor.getString(dataColumn);
					PhotoItem photoItem = new PhotoItem();
					photoItem.setPath(path);
					photoItem.setSelected(false);
					photos.add(photoItem);
				}
				mCursor.close();
 
				// Sent only after the cursor is closed and every row is in photos.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads cameraUri, which onRestoreInstanceState puts back if the activity was recreated
		// while the camera was open.
		if (resultCode == RESULT_OK && requestCode == 0) {
			getIntent().putExtra("path", cameraUri.getPath());
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraUri = savedInstanceState.getParcelable("cameraUri");
	}

	/**
	 * 图片信息
	 */
	public class PhotoItem {
		private String path;

		/** 是否选中 */
		private boolean selected;

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isSelected() {
			return selected;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * Cell 0 is always the camera layout and every other cell n shows photos.get(n - 1), so
	 * getCount is one more than the list size; 5 photos give 6 cells.
	 */
	public class PhotoAdapter extends BaseAdapter {

		protected Context context;

		protected List<PhotoItem> photos = new ArrayList<PhotoItem>();

		protected LayoutInflater inflater;

		public PhotoAdapter(Context context, List<PhotoItem> photoList) {
			this.context = context;
			this.photos = photoList;
			if (this.context != null) {
				this.inflater = LayoutInflater.from(this.context);
			}
		}

		@Override
		public int getCount() {
			return photos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				return inflater.inflate(R.layout.item_camera, parent, false);
			} else {
				ViewHolder holder;
				// The camera cell is inflated without a tag, so when it is recycled into a photo
				// position the null tag forces a fresh photo layout instead of a ViewHolder cast.
				if (convertView == null || convertView.getTag() == null) {
					convertView = inflater.inflate(
							R.layout.item_img_adapter_layout, parent, false);
					holder = new ViewHolder();
					holder.thumbnail = (ImageView) convertView
							.findViewById(R.id.iv_img);
					holder.selectedIcon = (ImageView) convertView
							.findViewById(R.id.iv_selected);
					holder.grayBackground = convertView
							.findViewById(R.id.v_gray_bg);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				PhotoItem photoItem = photos.get(position - 1);
				// Glide loads the thumbnail straight from the file path read out of the media
				// store.
				Glide.with(context).load(photoItem.getPath())
						.into(holder.thumbnail);
				return convertView;
			}
		}

		public class ViewHolder {
			public ImageView thumbnail;
			public ImageView selectedIcon;
			public View grayBackground;
		}
	}

	/**
	 * Starts a fresh, empty photo list and defers loading by 500 ms through a Handler on the
	 * calling thread's looper, so the query begins after this call returns.
	 */
	@Override
	public void onSaveState(Bundle bundle) {
		photos = new ArrayList<PhotoItem>();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadPhotos();
			}
		}, 500);
	}

	@Override
	public void initHeader(Bundle bundle, HeaderLayout mHeaderLayout) {
		mHeaderLayout.setTitle(R.string.all_photos);
		mHeaderLayout
				.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
		mHeaderLayout.attachActivity(getPageActivity());
	}

	@Override
	public void onCreate2(Bundle bundle) {
		// gridView has to be set before loadPhotos' message arrives, because the handler attaches
		// the adapter to it.
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	public int getLayoutId() {
		return R.layout.photo_grid_view;
	}
}
