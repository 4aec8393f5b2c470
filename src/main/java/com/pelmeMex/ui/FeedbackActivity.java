/*
 * Collects a feedback message, a contact email and picked photos, then submits them through
 * FeedbackTask. On create, createCache points imageDirectory at a feedback folder and deletes the
 * files in it, and a dialog closes the screen when no network is available. Picking a photo slot
 * sets tempFile for that slot and launches the gallery. onActivityResult then has compressBitmap
 * write a downscaled JPEG to tempFile and appends its path to photoDatas and the adapter.
 * Submitting validates the text and email, then sends the paths under keys upload1, upload2 and so
 * on in photoDatas order.
 */
package com.pelmeMex.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.Constant;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.adapter.PhotoPickerAdapter;
import com.pelmeMex.domain.PhotoItem;
import com.pelmeMex.domain.datacontract.FeedbackResponse;
import com.pelmeMex.task.FeedbackTask;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,FeedbackTask.AddFeedbackListener{
    ActionBar actionBar;
    ImageButton barLeft;
    TextView barTitle;
    ImageButton barRight;
    EditText content,contactInfo;
    TextView contentLimit;
    RecyclerView photoPicker;
    PhotoPickerAdapter pickerAdapter;
    Button submit;

    /**
     * The order of this list sets the upload keys at submit time; the first photo becomes upload1.
     */
    private List<PhotoItem> photoDatas=new ArrayList<>();

    FeedbackTask feedbackTask;

    /**
     * tempFile is set by the pick listener before the gallery opens and written by compressBitmap
     * afterwards, so a result must follow its own pick for the right slot file to be written.
     */
    File imageDirectory,tempFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_right);

            barLeft.setOnClickListener(this);
            barTitle.setText("问题反馈");
        }
        // The cache is prepared before any pick can build a file name from imageDirectory.
        createCache();
        initView();
        // The dialog can't be cancelled, and its only button finishes the activity.
        if(!NetworkUtil.isAvilableConnection(this)){
            final CustomDialogFragment emptyDialog=new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态",Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    FeedbackActivity.this.finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(),"empty_dialog");
        }
    }

    public void createCache(){
        // Only a null state selects the system root directory; any non-null state, mounted or not,
        // uses external storage.
        if(Environment.getExternalStorageState()!=null){
            String basePath= Environment.getExternalStorageDirectory()
                    + File.separator + Constant.imageDir + File.separator+"feedback";
            imageDirectory = new File(basePath);
        }else{
            String basePath= Environment.getRootDirectory().getAbsolutePath()
                    + File.separator + Constant.imageDir + File.separator+"feedback";
            imageDirectory = new File(basePath);
        }

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        // listFiles returns null for a missing or unreadable directory, hence the check. Only
        // plain files are deleted, so subdirectories survive and earlier uploads don't linger.
        if(imageDirectory.listFiles()!=null&&imageDirectory.listFiles().length>0){
            for (File file:imageDirectory.listFiles()){
                if (file.isFile()){//是文件
                    file.delete();//删文件
                }
            }
        }
    }

    private void initView(){
        content= (EditText) findViewById(R.id.feedback_content);
        contactInfo= (EditText) findViewById(R.id.contact_info);
        contentLimit= (TextView) findViewById(R.id.content_limit);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only displays the count, for example "42/300"; nothing here stops input
                // past 300.
                contentLimit.setText(s.length()+"/300");
            }
            @Override
            public void afterTextChanged(Editable s){}
        });

        photoPicker= (RecyclerView) findViewById(R.id.photo_picker);
        submit= (Button) findViewById(R.id.submit_feed_back);
        submit.setOnClickListener(this);

        // The grid has four columns, while the adapter is told to allow 3 via setMaxElementds.
        GridLayoutManager layoutManager=new GridLayoutManager(this,4);
        photoPicker.setLayoutManager(layoutManager);
        photoPicker.setHasFixedSize(true);
        pickerAdapter =new PhotoPickerAdapter(this);
        pickerAdapter.setMaxElementds(3);
        pickerAdapter.setOnItemPickListener(new PhotoPickerAdapter.OnItemPickListener() {
            @Override
            public void onItemPick(int position) {
                // Slot position 0 maps to upload1.jpg, so picking the same slot again overwrites
                // that file.
                tempFile=new File(imageDirectory.getPath() + File.separator + "upload"+(position+1)+".jpg");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 10002 is the only one onActivityResult acts on.
                startActivityForResult(intent, 10002);
            }
        });
        photoPicker.setAdapter(pickerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an image that cannot be read or any other request code leaves the
        // photo list unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==10002){
                Uri pickUri = data.getData();
                String path=compressBitmap(pickUri, Bitmap.CompressFormat.JPEG);
                if (path == null) {
                    Toast.makeText(this,"无法读取该图片",Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoItem item=new PhotoItem(path,false);
                photoDatas.add(item);
                // Inserting at size-1 keeps the adapter position equal to the photo's index in
                // photoDatas.
                pickerAdapter.addData(photoDatas.size() - 1, item);
            }
        }
    }

    /**
     * Resolves the picked image to a file path and decodes it downscaled toward 600px on its
     * longer side. JPEG quality is then lowered until the result is within about 200 KB, and it is
     * written to tempFile. Returns that path, or null when the image has no file path or on an IO
     * error. Throws IllegalStateException if the file does not exist.
     */
    public String compressBitmap(Uri uri, Bitmap.CompressFormat imgType){
        String path = getRealFilePath(uri);
        if (path == null) {
            return null;
        }
        File originalFile = new File(path);
        if (!originalFile.exists()) {
            throw new IllegalStateException("No such file");
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float maxSize = 600f;// 宽高的最大尺寸
        // 缩放比。取宽、高缩放比中较大的一个
        int be = 1;// be=1表示不缩放
        // The integer factor comes from the larger ratio. A 3000x2000 image gives ws=5 and hs=3,
        // so the factor is 5. A 1000x700 image gives ws=1 and hs=1, so it is decoded unscaled even
        // though it is over 600.
        if (w > maxSize || h > maxSize) {
            int ws = (int) (w / maxSize);
            int hs = (int) (h / maxSize);
            if (ws > hs) {
                be = ws;
            } else {
                be = hs;
            }
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为false
        Bitmap bitmap = BitmapFactory.decodeFile(originalFile.getPath(), newOpts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int quality = 100;
            bitmap.compress(imgType, quality, baos);
            // The size test uses integer kilobytes, so up to 205,823 bytes still passes. Quality
            // steps 100, 90 … 10, and at 10 the loop stops even if the image is still larger.
            while (baos.toByteArray().length / 1024 > 200 && quality != 10) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                quality -= 10;// 图片质量每次减少10
                bitmap.compress(imgType, quality, baos);//将压缩后的图片保存到baos中
            }
            // The bytes go to the current tempFile, which is the slot file chosen by the last
            // pick.
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Logger.d("FeedbackActivity compress error", e.getMessage(),e);
            return null;
        }
        return tempFile.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.submit_feed_back:
                // Checks run in order: empty text first, then the contact field, which must pass
                // SysUtil.isEmailValid, so an email is required.
                if(SysUtil.isEmptyString(content.getText().toString())){
                    Toast.makeText(this,"您要发送的信息不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!SysUtil.isEmailValid(contactInfo.getText().toString())){
                    Toast.makeText(this,"您输入的邮箱不规范，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }

                Map<String,Object> params=new HashMap<>();
                // item_id is the logged-in account's mobile number.
                params.put("item_id", HuabaoApplication.accountLogin.getMobile());
                params.put("comments",content.getText().toString());
                params.put("contact_info",contactInfo.getText().toString());
                params.put("item_type",2);
                Map<String,String> images=new HashMap<>();
                // Keys follow photoDatas order, and the values are the compressed file paths, not
                // the original gallery paths.
                for (int i=0;i<photoDatas.size();i++){
                    images.put("upload"+(i+1),photoDatas.get(i).getPath());
                }
                // Image paths travel as a nested map under the "image" key.
                params.put("image",images);
                feedbackTask=new FeedbackTask(this,params,this);
                feedbackTask.execute((Void)null);
                // The progress is dismissed by both FeedbackTask callbacks.
                HuabaoApplication.showProgress(this, "正在加载...");
                break;
        }
    }

    /**
     * A URI with no scheme or a file scheme yields its path, and a content URI yields the DATA
     * column of its first row. Any other scheme, a missing row or a missing column returns null.
     */
    public String getRealFilePath(Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public void feedbackSucc(JSONResponse<FeedbackResponse> response) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this,"您的意见已收到，我们会尽快处理",Toast.LENGTH_SHORT).show();
        // Success closes the screen, while failure keeps it open with the input intact for another
        // try.
        finish();
    }

    @Override
    public void feedbackFail(JSONResponse<FeedbackResponse> response) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this,"反馈失败",Toast.LENGTH_SHORT).show();
    }
}
