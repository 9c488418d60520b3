/*
 * Lets the user crop the image file named by the "path" extra and returns the cropped copy.
 * onCreate finishes at once when that extra is absent; otherwise it binds the views and loads the
 * image. The commit button writes the crop to a new file and returns its path in a "path" result
 * extra, while the back button finishes with no result.
 */
package com.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
*
* 图片裁剪的Activity
*
*/
public class CropImageActivity extends Activity  implements View.OnClickListener{

	private ImageView backButton;
	private Button commitButton;
	private CropImageView cropView ;
	
	private String imagePath ;
	
	private void bindViews() {
		
		backButton = (ImageView) findViewById(R.id.btn_back);
		commitButton = (Button) findViewById(R.id.commit);
		cropView = (CropImageView)findViewById(R.id.cropImageView);
	}
	
	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes pixels with
	 * inSampleSize set to the longer side divided by 1280 in integer division. A 3000x2000 file
	 * gives 3000/1280 = 2; a 2000x1000 file gives 1 and is decoded at full size.
	 */
	private void setupImage(String imagePath){
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		
		cropView.setGuidelines(1);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath,opts);
		if(opts.outWidth > 1280 || opts.outHeight > 1280){
			int size = Math.max(opts.outWidth, opts.outHeight) / 1280;
			opts.inSampleSize = size;
		}
		// RGB_565 stores two bytes per pixel and drops any alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(imagePath, opts);
		cropView.setImageBitmap(image);
		
	}
	
	/**
	 * Writes the crop as JPEG at quality 90 beside the source file, named crop_ plus the current
	 * milliseconds with no extension. The result is set and the activity finished only after the
	 * write; on an IOException the activity stays open with no result.
	 */
	private void saveCroppedImage() {
		Intent intent = new Intent();
		FileOutputStream out = null;
	    try {
	    	File   mFile   =   new  File(imagePath);
	        File file = new File(mFile.getParent() , "crop_"+System.currentTimeMillis());
	        String fileName = file.getAbsolutePath();
	        
	        Log.w("photo----", imagePath+"--"+file.getName()+"--"+fileName);  
	        intent.putExtra("path", fileName);
	        
	        out = new FileOutputStream(fileName);
			Bitmap bitmap = cropView.getCroppedImage();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			
			bitmap.recycle();
			
			setResult(Activity.RESULT_OK, intent);
			
			finish();
			
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally{
	    	try {
	    		if(out != null)
	    			out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.btn_back){
			 finish();			
		}else if(id == R.id.commit){
			
			saveCroppedImage() ;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Intent intent = this.getIntent();
		imagePath = intent.getStringExtra("path") ;
		if(imagePath != null){
			setContentView(R.layout.activity_crop_image);
			bindViews() ;
			setupImage(imagePath);
		}else{
			finish();
		}
	}

}
