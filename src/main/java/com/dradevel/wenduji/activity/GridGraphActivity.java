package com.dradevel.wenduji.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.adapter.MyGridAdapter;
import com.dradevel.wenduji.kit.Configkit;
import com.dradevel.wenduji.models.ImageDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the charts recorded in the USER_SAVE_IMGDATA preference. A tap reopens a chart read-only,
 * and a long press offers to delete it.
 */
public class GridGraphActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private GridView gridView;
    private ImageView back;
    private TextView title;
    private SharedPreferences share;
    private TextView empty_txt;
    private List<ImageDataModel> List=new ArrayList<>();
    private MyGridAdapter myselfAdapter;

    /**
     * Overrides Activity.deleteFile but takes a full path rather than a private file name. It
     * returns false when the path is not an existing regular file, such as a directory or an
     * already removed file.
     */
    @Override
    public boolean deleteFile(String filePath){
        File file=new File(filePath);
        if (file.isFile() && file.exists()){
            return file.delete();
        }
        return false;
    }


    public void initview(){
        title= (TextView) findViewById(R.id.title);
        share.getString(Configkit.USER,"");
        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView= (GridView) findViewById(R.id.gridView);
        empty_txt= (TextView) findViewById(R.id.empty_txt);
        String list=share.getString(Configkit.USER_SAVE_IMGDATA,"");
        Log.d("List=====",""+list);
        // Both an empty string and "[]" mean nothing is saved, so the empty text is shown instead
        // of the grid.
        if(!list.equals("") && list!=null && !list.equals("[]")){
            gridView.setVisibility(View.VISIBLE);
            empty_txt.setVisibility(View.GONE);
            List.addAll(JSON.parseArray(list, ImageDataModel.class));
        }else{
            empty_txt.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        // The adapter gets this same List instance. Removing from List followed by
        // notifyDataSetChanged therefore updates the grid.
        myselfAdapter=new MyGridAdapter(GridGraphActivity.this,List);
        gridView.setAdapter(myselfAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_grid_graph);
        share=App.me().getShare();
        initview();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries without data are not opened. flag=1 makes GraphActivity hide its save controls.
        if(List.get(position).getData()!=null && !List.get(position).getData().equals("")){
            Intent intent=new Intent(GridGraphActivity.this,GraphActivity.class);
            intent.putExtra("data",List.get(position).getData());
	        intent.putExtra("name",List.get(position).getName());
	        intent.putExtra("flag",1);
            startActivity(intent);
        }
        Log.d("点击查看position=",position+" "+List.get(position).getData());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("长按查看=",position+" "+List.get(position).getPath());
        new AlertDialog.Builder(this).setTitle(R.string.warmPrompt).setMessage(R.string.sureDeleteChart).setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("确定","确定");
                // The entry is removed and the preference rewritten only when the file delete
                // succeeds. On failure, both the list and the preference stay unchanged.
                if (deleteFile(List.get(position).getPath())) {
                    List.remove(position);
                    Toast.makeText(GridGraphActivity.this, R.string.deleteSuccessTip, Toast.LENGTH_SHORT).show();
                    share.edit().putString(Configkit.USER_SAVE_IMGDATA, JSON.toJSONString(List)).apply();
                } else {
                    Toast.makeText(GridGraphActivity.this, R.string.requestDeleteFailed, Toast.LENGTH_SHORT).show();
                }
                myselfAdapter.notifyDataSetChanged();
                String list = share.getString(Configkit.USER_SAVE_IMGDATA, null);
                Log.d("List=====", "" + list);
                if (!list.equals("'") && list != null && !list.equals("[]")) {
                    gridView.setVisibility(View.VISIBLE);
                    empty_txt.setVisibility(View.GONE);
                } else {
                    empty_txt.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }
        }).setNegativeButton(R.string.cancel,null).show();
        // Returning true consumes the long press, so onItemClick does not fire as well.
        return true;
    }
}
