/*
 * Collects a user's registration details (name, address, experience level, province, city and
 * district, plus a head photo and an ID card photo) and posts them to the server. The province
 * spinner is filled by a request at startup. Choosing a province requests its cities, and choosing
 * a city requests its districts; each reply is shown through the inner MyAdapter, whose TextViews
 * carry the item id as their tag. Pictures come from the camera or the gallery and are routed by
 * request code in onActivityResult, optionally cropped, then saved by choiceImageInfo, which
 * reloads them into the bitmaps that reg encodes and uploads. The server's numeric flag is turned
 * into a toast or a jump to another screen.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.model.CityBean;
import com.tallanor.greatpoint.model.DistrictBean;
import com.tallanor.greatpoint.model.ProvinceBean;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.NetState;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.TakePhotosUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//实现onItemSelected这个接口，它是AdapterView.OnItemSelectedListener里面的函数，所以没有这个implements就没办法重写 onItemSelected()
public class RegistWriteMesageMainActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{
	Context mContext;
    private Bitmap head_photo;
    private Bitmap idcard_photo;
    private ImageView touxiang;
    private ImageView shenfenzhen;
    /**
     * The bitmaps that reg uploads; the Next button refuses to submit while either is null.
     * choiceImageInfo overwrites them with the image decoded back from its cache file, so each
     * holds the last picture saved for its slot.
     */
    private Bitmap camera_head_photo;
    private Bitmap camera_idcard_photo;
	// 当从相册中选取头像和身份证的时候，返回的本地标志
	public static final int PHOTOZOOM1 = 111;
	/**
	 * Request codes 111 and 222 start a gallery pick for the head and ID card slots;
	 * onActivityResult turns the returned Uri into a 1:1 crop via startPhotoZoom1 or
	 * startPhotoZoom2.
	 */
	public static final int PHOTOZOOM2 = 222;
	public static final int PHOTOHRAPH = 1; // 拍照
	// 相册的返回
	public static final int PHOTORESOULT1 = 333;
	/**
	 * Crop replies come back under 333 (head) and 444 (ID card). onActivityResult handles them
	 * whatever the value of flag, so both the camera and the gallery flows end there.
	 */
	public static final int PHOTORESOULT2 = 444;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	/**
	 * Set by the picker dialogs: false after choosing the camera, true after choosing the gallery.
	 * onActivityResult uses it to decide whether a reply is treated as a camera or a gallery
	 * result.
	 */
	private boolean flag = false;
	
	/**
	 * Counts calls to choiceImageInfo; it is incremented there before any file work.
	 */
	private int number = 0;
	TextView mTextViewNext;
	ImageView mImageViewLeft;
	EditText write_name;
	EditText write_address;
	private String cardImg;//身份证图片
	private String headImg;//头像图片
	private String cardImgliu;//身份证图片
	/**
	 * Base64 text of the two JPEGs, assigned only inside reg, so both are null until the first
	 * submit.
	 */
	private String headImgliu;//头像图片
	
	private Spinner spinnerProvince;
	private Spinner spinnerCity;
	private Spinner spinnerDistrict;
	
	private TextView mTextView;
	
	private String province;//省
	private String city;//市
	private String district;//区
	/**
	 * Filled from the tag of the selected spinner item (the numeric id set in MyAdapter.getView)
	 * and sent by reg as provinceId, cityId and districtId.
	 */
	private String provinceId;//省Id
	private String cityId;//市Id
	private String districtId;//区Id

    /**
     * Stored as each spinner's tag and as MyAdapter's type. onItemSelected reads the tag to learn
     * which level changed, and getView uses type to pick the bean class to cast to.
     */
    private final static int TYPE_PROVINCE = 0;
    private final static int TYPE_CITY = 1;
    private final static int TYPE_DISTRICT = 2;
    private final static int TYPE_JINGYAN = 3;
    private File tempFile;
    private File sdcardTempFile;
	private Spinner spinner_jingyan;
	private ArrayAdapter<String> adapter;
	private String token;
	/**
	 * Created in reg's onStarted and dismissed in both onSuccess and onFinished.
	 */
	private ProgressDialog dialog;
	/**
	 * Position of the chosen experience entry as a string, for example "2" for the third entry,
	 * because an ArrayAdapter's item id is its position.
	 */
	private String jingyanId;
	private NetState mNetState;
	
	Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_write_mesage_main);
    	MyApplication.getInstance().addActivity(this);
    	//_________________________________实时监测网络____________________________________
    	mNetState =new NetState();
	    //实例化IntentFilter对象
	    final IntentFilter receiverFilter =new IntentFilter();
	    receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    //注册BroadcastReceiver
	    registerReceiver(mNetState, receiverFilter);
	    // The receiver is called once directly with a null intent at startup, before any
	    // connectivity broadcast arrives.
	    mNetState.onReceive(this, null);
	    //_________________________________实时监测网络____________________________________
		mContext=this;
		// reg reads the token again from SharedUtil at send time and does not use this field.
		token=SharedUtil.getString(mContext, "Token");
		init();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Unregistering a receiver that was never
		// registered throws, so the two calls must stay together.
		unregisterReceiver(mNetState);
	}
	
	/**
	 * Order matters: views must be found before listeners and adapters are attached.
	 * initRootViewData runs after initRootViewEvent, so its listener on the experience spinner
	 * replaces the activity listener set there.
	 */
	private void init(){
		initRootViewFind();
		initRootViewEvent();
		initRootViewData();
        // 获取省份
           getProvince();
	}

	private void initRootViewData() {
		// 建立数据源
		String[] mItems = getResources().getStringArray(R.array.spinnername);
		// 建立Adapter并且绑定数据源
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
		
		//绑定 Adapter到控件
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		// The spinner's entries come from the string array resource, shown with the platform's
		// simple item and dropdown layouts.
		spinner_jingyan.setAdapter(adapter);
        
        //添加Spinner事件监听   
		spinner_jingyan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        // This is the listener in effect for the experience spinner. It stores the selected
        // position in jingyanId for reg and shows the entry's text in a toast.
        public void onItemSelected(AdapterView<?> parent, View v,int position, long id)
        {
        	String str=parent.getItemAtPosition(position).toString();
        	jingyanId = String.valueOf(spinner_jingyan.getSelectedItemId());
			Log.e("666", "经验:"+jingyanId);
        	Toast.makeText(mContext, "您选择的是:" + str, Toast.LENGTH_SHORT).show();
        	parent.setVisibility(View.VISIBLE);
        }
        //没有选中时的处理  
        public void onNothingSelected(AdapterView<?> parent)
        {
        	
        }
        });
	}
	
	private void initRootViewFind() {
		mImageViewLeft = (ImageView) findViewById(R.id.RegistWriteMesage_ImageView_left);
		mTextViewNext = (TextView) findViewById(R.id.RegistWriteMesage_TextView_next);
		shenfenzhen = (ImageView) findViewById(R.id.shenfenzhen);
	    touxiang = (ImageView) findViewById(R.id.set_touxiang);
		write_name = (EditText) findViewById(R.id.write_name);
		write_address = (EditText) findViewById(R.id.write_address);
		
		spinnerProvince = (Spinner) findViewById(R.id.province);
		spinnerCity = (Spinner) findViewById(R.id.city);
		spinnerDistrict = (Spinner) findViewById(R.id.district);
		spinner_jingyan = (Spinner) findViewById(R.id.jingyan_choice);
		
		
		mTextView = (TextView) findViewById(R.id.privince_item_tv);
		
		// These tags let the shared onItemSelected tell the spinners apart. The cast back to int
		// there requires every spinner to carry an Integer tag.
		spinnerProvince.setTag(TYPE_PROVINCE);
		spinnerCity.setTag(TYPE_CITY);
		spinnerDistrict.setTag(TYPE_DISTRICT);
		spinner_jingyan.setTag(TYPE_JINGYAN);

	}

	private void initRootViewEvent() {
		// One listener serves the four clickable views and dispatches on the view id.
		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.RegistWriteMesage_ImageView_left:
					// Shared data is cleared before returning to RegistActivity. This activity is
					// not finished here, so it stays on the back stack.
					SharedUtil.clearData(mContext);
					mIntent = new Intent(mContext, RegistActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.slide_left_intent2, R.anim.slide_right_intent2);
					break;
				case R.id.set_touxiang:
					HeadIconselect();
					break;
				case R.id.shenfenzhen:
					idCardselect();
					break;
				case R.id.RegistWriteMesage_TextView_next:
					// Submission requires both bitmaps and a non-empty name and address. The two
					// Base64 fields are compared only with the empty string, so their initial null
					// does not block the submit.
					if(camera_head_photo == null || camera_idcard_photo == null || "".equals(headImgliu) || "".equals(cardImgliu) || "".equals(write_name.getText().toString()) || "".equals(write_address.getText().toString())){
					  Toast.makeText(mContext, "请把信息填完整!", Toast.LENGTH_SHORT).show();
				    }else{
						// The fields are passed as arguments; reg's parameters shadow them but
						// receive the same bitmap objects.
						reg(camera_head_photo,camera_idcard_photo);
					}
					break;

				default:
					break;
				}

			}
		};
		mImageViewLeft.setOnClickListener(mClickListener);
		mTextViewNext.setOnClickListener(mClickListener);
		shenfenzhen.setOnClickListener(mClickListener);
		touxiang.setOnClickListener(mClickListener);
		
		spinnerProvince.setOnItemSelectedListener(this);
		spinnerCity.setOnItemSelectedListener(this);
		spinnerDistrict.setOnItemSelectedListener(this);
		spinner_jingyan.setOnItemSelectedListener(this);
		
	}
	
	/***
     * 获取省份数据
     */
    public void getProvince() {
        // Posts to the all-provinces URL with no parameters. On success Gson parses the reply into
        // ProvinceBean, and its message list becomes the province spinner's adapter. Errors,
        // cancellations and completion are all ignored, so a failed request leaves the spinner
        // with no items.
        RequestParams paramsPro = new RequestParams(HttpUrl.GETALLPROVINCE);
        x.http().post(paramsPro, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ProvinceBean provinceBean = gson.fromJson(result, ProvinceBean.class);
                List<ProvinceBean.MessageEntity> provinces = provinceBean.getMessage();

                MyAdapter<ProvinceBean.MessageEntity> provinceAdapter = new MyAdapter<ProvinceBean.MessageEntity>();
                provinceAdapter.setList(provinces,TYPE_PROVINCE);
                spinnerProvince.setAdapter(provinceAdapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
	
	
	/**
     * Spinner 点击事件处理
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
       	// The tag distinguishes the province, city and district spinners, which were set up in
       	// initRootViewFind.
       	int type = (int)adapterView.getTag();
       	
        // The view is the TextView built by MyAdapter.getView, and its tag is the item's Integer
        // id; toString turns, say, 11 into "11".
        final TextView textView = (TextView) view;
        String cityCode =view.getTag().toString();
        switch (type) {
//          /////////////////////////////////////////选择省份
            case TYPE_PROVINCE:
                // Stores the name and id, then requests the cities of that province. Their adapter
                // replaces the city spinner's items, and the later city selection triggers the
                // district request below, so a province choice cascades down.
                province = textView.getText().toString();
                provinceId = cityCode;
                RequestParams paramsCity = new RequestParams(HttpUrl.GETALLCITY);
                paramsCity.addQueryStringParameter("provinceId", cityCode);
                x.http().post(paramsCity,new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        CityBean citeBean = gson.fromJson(result, CityBean.class);
                        List<CityBean.MessageEntity> citys = citeBean.getMessage();
                        MyAdapter<CityBean.MessageEntity> cityAdapter = new MyAdapter<CityBean.MessageEntity>();
                        cityAdapter.setList(citys,TYPE_CITY);
                        spinnerCity.setAdapter(cityAdapter);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

                break;
//          /////////////////////////////////////////选择城市
            case TYPE_CITY:
                // Stores the city and requests its districts with cityId as a query parameter. The
                // reply replaces the district spinner's adapter; failures are ignored and keep the
                // old district list.
                city = textView.getText().toString();
                cityId = cityCode;
                RequestParams paramsDis = new RequestParams(HttpUrl.GETALLDISTRICT);
                paramsDis.addQueryStringParameter("cityId", cityCode);
                x.http().post(paramsDis,new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    	
                        Gson gson = new Gson();
                        DistrictBean districtBean = gson.fromJson(result, DistrictBean.class);
                        List<DistrictBean.MessageEntity> districts = districtBean.getMessage();
                        MyAdapter<DistrictBean.MessageEntity> districtAdapter = new MyAdapter<>();
                        districtAdapter.setList(districts,TYPE_DISTRICT);
                        spinnerDistrict.setAdapter(districtAdapter);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
//            /////////////////////////////////////////选择县区
            case TYPE_DISTRICT:
                // The district level ends the cascade: it only records the choice and shows the
                // full province, city and district path.
                district = textView.getText().toString();
                districtId = cityCode;
                Toast.makeText(RegistWriteMesageMainActivity.this, "你选择的是" + province + "," + city + "," + district, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    
    /********************************************选择拍照或者本地的功能*******************************************/
	public void ImageScale(int num) {
		// Opens a gallery pick from internal storage with crop extras asking for a 2:1 region
		// scaled to 640x320 and written to tempFile. The caller chooses the request code under
		// which the result comes back.
		Intent intent1 = new Intent(Intent.ACTION_PICK, null);
	    intent1.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
	    intent1.putExtra("output", Uri.fromFile(tempFile));
	    intent1.putExtra("crop", "true");
	    intent1.putExtra("aspectX", 2);
	    intent1.putExtra("aspectY", 1);
	    intent1.putExtra("outputX", 640);
	    intent1.putExtra("outputY", 320);
	    startActivityForResult(intent1, num);
	    
	}

    /**
     * 调用系统功能进行截图
     * @param mBitmap
     */
    protected void doCropPhoto(Bitmap mBitmap,int ResultNumber) {
        // Launches the crop intent built by getCropImageIntent; its reply reaches onActivityResult
        // under ResultNumber.
        Intent intent = getCropImageIntent(mBitmap);
        startActivityForResult(intent, ResultNumber);
    }
    private Intent getCropImageIntent(Bitmap mBitmap) {
        // The bitmap travels in the "data" extra. With return-data set, the cropper returns its
        // result as a bitmap in the reply's "data" extra, which the PHOTORESOULT branches read.
        // Aspect 2:1 matches the 640x320 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", mBitmap);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高像素
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        return intent;
    }

    //头像选择拍照或者本地照片的对话框
    public void HeadIconselect(){
    	
    		// Item 0 opens the camera under request code 51, and item 1 opens the gallery under
    		// PHOTOZOOM1.
    		new AlertDialog.Builder(this)
    		.setItems(new String[] { "拍照上传", "相册上传" }, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    			if (which == 0) {
    				Log.e("666","头像");
    				// flag is set before the launch so that onActivityResult takes the camera
    				// branch for the reply.
    				flag=false;
    				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    				// Without an output extra, the camera returns only a small thumbnail bitmap in
    				// the "data" extra, which case 51 reads.
    				startActivityForResult(intent, 51);
    			} else {
    					flag=true;
    					Intent intent =new Intent(Intent.ACTION_PICK, null);
    					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
    					startActivityForResult(intent, PHOTOZOOM1);
    				}
    			}
    		}).create().show();
    }

    
    //身份证选择拍照或者本地照片的对话框
    public void idCardselect(){
    	
    		// Same choice as the head dialog, but for the ID card: the camera uses request code 52
    		// and the gallery uses PHOTOZOOM2.
    		new AlertDialog.Builder(this)
    		.setItems(new String[] { "拍照上传", "相册上传" }, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (which == 0) {
    					Log.e("666","身份证");
    					flag=false;
    					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    					startActivityForResult(intent, 52);
    				} else {
    					flag=true;
    					Intent intent =new Intent(Intent.ACTION_PICK, null);
    					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
    					startActivityForResult(intent, PHOTOZOOM2);
    				}
    			}
    		}).create().show();
    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回
        if (resultCode == RESULT_OK && !flag) {
    		switch (requestCode) {
    		// Codes 41 and 42 show the returned bitmap and cache it through choiceImageInfo
    		// without a crop step.
    		case 41:
    			camera_head_photo = (Bitmap) data.getParcelableExtra("data");
                 Log.e("666","111");
                 touxiang.setImageBitmap(camera_head_photo);
    			Bitmap head_bitmap = (Bitmap) data.getParcelableExtra("data");
                //在imageView上显示图片
                touxiang.setImageBitmap(head_bitmap);
                //收集头像信息
                choiceImageInfo(head_bitmap, 0);
    			break;
    		case 42:
    			camera_idcard_photo = (Bitmap) data.getParcelableExtra("data");
   			    Log.e("666","222");
                shenfenzhen.setImageBitmap(camera_idcard_photo);
    			Bitmap idcard_bitmap = (Bitmap) data.getParcelableExtra("data");
                //在imageView上显示图片
    			shenfenzhen.setImageBitmap(idcard_bitmap);
                //收集身份证信息
                choiceImageInfo(idcard_bitmap, 1);
    			break;
    		// Shows the thumbnail and caches it, which refreshes camera_head_photo from the saved
    		// file. It then asks TakePhotosUtil for a crop; that reply arrives as PHOTORESOULT1
    		// and replaces the image again.
    		case 51:
                Log.d("info", "头像照相");
                camera_head_photo = (Bitmap) data.getParcelableExtra("data");
                 Log.e("666","111");
                 touxiang.setImageBitmap(camera_head_photo);
    			Bitmap head_bitmap2 = (Bitmap) data.getParcelableExtra("data");
                //在imageView上显示图片
                touxiang.setImageBitmap(head_bitmap2);
                //收集头像信息
                choiceImageInfo(head_bitmap2, 0);
                Log.e("666","11");
    			//再调用剪切
                TakePhotosUtil.getInstance().cutPhotographPicture(this, head_bitmap2, PHOTORESOULT1);
    			break;
    		case 52:
                Log.d("info", "省份证照相");
                // The picture goes into idcard_photo, but choiceImageInfo with type 1 fills
                // camera_idcard_photo, the field reg uses.
                idcard_photo = (Bitmap) data.getParcelableExtra("data");
   			    Log.e("666","22");
                shenfenzhen.setImageBitmap(idcard_photo);
                //收集身份证信息
                choiceImageInfo(idcard_photo, 1);
                //再调用剪切
                TakePhotosUtil.getInstance().cutPhotographPicture(this, idcard_photo, PHOTORESOULT2);
    			break;
    		default:
    			break;
    		}
        }
		
        // 相册返回
        if (resultCode == RESULT_OK && flag) {
            // resultCode was already checked, so only a null data intent returns here, and that
            // return also skips the crop-result handling below.
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            	
    		Uri originalUri;
    			
    		// The picked Uri is sent to a 1:1 crop for the matching slot; the crop result arrives
    		// as PHOTORESOULT1 or PHOTORESOULT2.
    		if (requestCode==PHOTOZOOM1){
    			originalUri = data.getData(); //获得图片的uri 
    			startPhotoZoom1 (originalUri);
    		}
    			
    		if(requestCode==PHOTOZOOM2){
    			originalUri = data.getData(); //获得图片的uri 
    			startPhotoZoom2 (originalUri);
    		}
        }
		
		
		// Crop result for the head slot. The bitmap from the "data" extra is shown and then cached
		// with type 0, which makes it the bitmap reg will upload.
		if (requestCode==PHOTORESOULT1 && resultCode == RESULT_OK && data != null){
			Bundle extras = data.getExtras();
			Bitmap photo = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);//（0 - 100）压缩文件
			
			touxiang.setImageBitmap(photo);
			
		    choiceImageInfo(photo,0);
		}
		// Crop result for the ID card slot, handled like the head slot but cached with type 1 into
		// camera_idcard_photo.
		if (requestCode==PHOTORESOULT2 && resultCode == RESULT_OK && data != null){
			Bundle extras = data.getExtras();
			Bitmap photo2 = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo2.compress(Bitmap.CompressFormat.JPEG, 100, stream);//（0 - 100）压缩文件
			
			shenfenzhen.setImageBitmap(photo2);
			
		    choiceImageInfo(photo2,1);
		}
	}
	
	
	/**
	 * Builds a square crop request for the head picture: a 1:1 aspect scaled to 64x64, returned as
	 * a bitmap under PHOTORESOULT1.
	 */
	public void startPhotoZoom1(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁
	    intent.putExtra("crop", "true");

	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);

	    // outputX outputY 是裁剪图片宽高
	    intent.putExtra("outputX", 64);
	    intent.putExtra("outputY", 64);
	    
	    intent.putExtra("return-data", true);
	    
	    startActivityForResult(intent, PHOTORESOULT1);
	}

	/**
	 * Same square 64x64 crop for the ID card picture, returned under PHOTORESOULT2 so
	 * onActivityResult fills the ID card slot.
	 */
	public void startPhotoZoom2(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT2);
	}
	
	/**
	 * 选择图片信息收集
	 */
	private void choiceImageInfo(Bitmap head_bitmap,int type) {
		number++;
		try {
			// 缓存目录不存在则创建
			String filePath = Environment.getExternalStorageDirectory().getPath() + "/AppCacheFolder/";
			File temp = new File(filePath);
			if(!temp.exists()){
				temp.mkdir();
			}
			// Each save gets a new file named by the current time in milliseconds, so earlier
			// cache files are kept.
			File tempFile = new File(temp.getAbsolutePath() + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(tempFile);
			// The file is written as JPEG at quality 100. Only when compress reports success are
			// the path recorded and the bitmap reloaded from disk.
			if (head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				Toast.makeText(this, "已生成缓存文件，等待上传!" + "文件位置:" + tempFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
					if (type == 0) {
						// 头像
                        headImg = tempFile.getAbsolutePath();
                        File file = new File(headImg);
                        FileInputStream fis = new FileInputStream(file);
                        camera_head_photo = BitmapFactory.decodeStream(fis);
                        fis.close();
						
					} else if (1 == type) {
						// 身份证
                        cardImg = tempFile.getAbsolutePath();
                        File file = new File(cardImg);
                        FileInputStream fis = new FileInputStream(file);
                        camera_idcard_photo = BitmapFactory.decodeStream(fis);
                        fis.close();
					}

			}
			fos.close();
		} catch (IOException e) {
			// An IOException while creating, writing or reading the cache file ends here with a
			// failure toast.
			e.printStackTrace();
			Toast.makeText(this, "图片缓存失败!", Toast.LENGTH_SHORT).show();
		}
	}
    
	/**
	 * 信息录入
	 */
	public void reg(Bitmap camera_head_photo,Bitmap camera_idcard_photo) {
		try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();  
            // Both images are encoded in memory as JPEG at quality 100. Closing a
            // ByteArrayOutputStream has no effect, so toByteArray still returns the data
            // afterwards.
            camera_head_photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
            camera_idcard_photo.compress(Bitmap.CompressFormat.JPEG, 100, baos2);  
            baos.close();  
            baos2.close();  
            byte[] stream_head = baos.toByteArray();
            byte[] stream_idcard = baos2.toByteArray();
            // Base64.DEFAULT turns every 3 bytes into 4 characters and adds line breaks; a
            // 30000-byte JPEG becomes 40000 characters plus the breaks.
            headImgliu=Base64.encodeToString(stream_head,0,stream_head.length,Base64.DEFAULT);
            cardImgliu=Base64.encodeToString(stream_idcard,0,stream_idcard.length,Base64.DEFAULT);
			
			RequestParams params = new RequestParams(HttpUrl.ADDINFO);
			String Token=SharedUtil.getString(mContext, "Token");
			// These logs build File objects from the cache paths that choiceImageInfo recorded, so
			// the headImg and cardImg fields are read here.
			Log.e("666","mechanicImg:"+new File(headImg));
			Log.e("666","mechanicName:"+write_name.getText().toString());
			Log.e("666","mechanicExp:"+jingyanId);
			Log.e("666","provinceId:"+provinceId);
			Log.e("666","cityId:"+cityId);
			Log.e("666","districtId:"+districtId);
			Log.e("666","mechanicAddress:"+write_address.getText().toString());
			Log.e("666","cardImg:"+new File(cardImg));
			// Everything is sent as body parameters with the token read just now; the images go as
			// Base64 text, not as files.
			params.addBodyParameter("Token", Token);
			params.addBodyParameter("mechanicImg", headImgliu);
			params.addBodyParameter("mechanicName", write_name.getText().toString());
			params.addBodyParameter("mechanicExp", jingyanId);
			params.addBodyParameter("provinceId", provinceId);
			params.addBodyParameter("cityId", cityId);
			params.addBodyParameter("districtId", districtId);
			params.addBodyParameter("mechanicAddress", write_address.getText().toString());
			params.addBodyParameter("cardImg", cardImgliu);
			
			
			// xUtils calls onStarted first, then onSuccess or onError, and onFinished last; the
			// progress dialog follows that lifecycle.
			x.http().post(params, new Callback.ProgressCallback<String>() {

				@Override
				public void onSuccess(String result) {
					if (result!=null) {
						Log.e("666", result);
						
						// The dialog is dismissed here and again in onFinished; dismissing an
						// already dismissed dialog does nothing.
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(result);
							// This local flag shadows the picker field of the same name. Codes -5
							// to 1 each get their own message, and any other value is ignored.
							int flag = json.getInt("flag");
							switch (flag) {
							case -5:
				                  // -5为系统异常(程序内部)
				                  Toast.makeText(mContext,"系统异常,请联系开发人员!", Toast.LENGTH_SHORT).show();
								break;
							case -4:
				                  // -4已存在通过身份验证的信息
				                  Toast.makeText(mContext,"已存在通过身份验证的信息，不可重复验证!", Toast.LENGTH_SHORT).show();
								break;
							case -3:
				                  // -3维修师已进入审核 或者已通过审核
				                  Toast.makeText(mContext, "您的身份已通过审核，或正在审核中!", Toast.LENGTH_SHORT).show();
								break;
							case -2:
				                // -2强制退出(账号在另一台设备登陆)
								 new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				                        @Override
				                        public void onClick(DialogInterface dialogInterface, int i) {
				                            // 跳转到登录界面
				                            Intent jumpIntent = new Intent(mContext, LoginActivity.class);
				                            startActivity(jumpIntent);
				                            finish();
				                        }
				                    }).show();
								break;
							case -1:
				                  // -1系统异常,重新登录
								new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常,请重新登录!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// 跳转到登录界面
										Intent jumpIntent = new Intent(mContext, LoginActivity.class);
										startActivity(jumpIntent);
										finish();
									}
								}).show();
								break;
							case 0:
				                  // 0数据库更新错误
				                  Toast.makeText(mContext, "数据库更新错误!", Toast.LENGTH_SHORT).show();
								break;
							case 1:
				                // 1数据提交成功
				                Toast.makeText(mContext, "数据提交成功!", Toast.LENGTH_SHORT).show();
                                //注册成功跳转到验证页面
								mIntent = new Intent(mContext, RegistCheckActivity.class);
								startActivity(mIntent);
								overridePendingTransition(R.anim.slide_left_intent, R.anim.slide_right_intent);
								break;

							default:
								break;
							}
							
						} catch (JSONException e) {
							// Malformed JSON, or a reply without an integer "flag", ends here and
							// is only printed.
							e.printStackTrace();
						}
					}else {
						Toast.makeText(mContext, "请填写完信息!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onStarted() {
	                // The dialog is indeterminate and cancelable, so the user can close it while
	                // the upload continues.
	                dialog = ProgressDialog.show(mContext, "提示", "数据正在提交...", true, true);

				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
				}

				@Override
				public void onWaiting() {
				}

				@Override
				public void onFinished() {
					dialog.dismiss();
                    
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					
                  // 仅作提示,数据未能上传到服务器
                  Toast.makeText(mContext, "信息上传失败!", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One adapter class serves all three address levels. type decides which bean class each list
	 * element is cast to, so it must match the list passed to setList.
	 */
	private class MyAdapter<E> extends BaseAdapter {
        private List<E> list;
        private int type;

        /**
         * Replaces the list and type together and notifies the spinner so it redraws.
         */
        public void setList(List<E> list, int type) {
            this.list = list;
            this.type = type;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so an adapter with no list shows no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, so ids say nothing about the bean; the real id travels in
            // the view's tag.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built for every call and the recycled view is ignored. Its Integer
            // tag is what onItemSelected reads back as the selected id.
            TextView textView = new TextView(RegistWriteMesageMainActivity.this);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);

            if (type == TYPE_PROVINCE) {

                ProvinceBean.MessageEntity e = (ProvinceBean.MessageEntity )list.get(i);
                textView.setText(e.getProvinceName());
                textView.setTag(Integer.valueOf(e.getProvinceId()));
            }
            if (TYPE_CITY==type) {

                CityBean.MessageEntity e = (CityBean.MessageEntity) list.get(i);
                textView.setText(e.getCityName());
                textView.setTag(Integer.valueOf(e.getCityId()));
            }
            if (TYPE_DISTRICT==type) {
                DistrictBean.MessageEntity e = (DistrictBean.MessageEntity) list.get(i);
                textView.setText(e.getDistrictName());
                textView.setTag(Integer.valueOf(e.getDistrictId()));
            }
            return textView;
        }

	}
}
