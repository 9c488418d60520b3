/*
 * Lists the saved charts stored as JSON under Configkit.USER_SAVE_IMGDATA in a grid. A tap reopens
 * GraphActivity read-only (flag 1) with the record's data and name. A long press asks for
 * confirmation and deletes the PNG. On success it removes the record and writes the shorter list
 * back. When nothing is stored, the empty-text view replaces the grid.
 */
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

public class GridGraphActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private GridView gridView;
    private ImageView back;
    private TextView title;
    private SharedPreferences share;
    private TextView empty_txt;
    /**
     * The grid adapter shares this list, so removals here show up after notifyDataSetChanged.
     */
    private List<ImageDataModel> savedCharts=new ArrayList<>();
    private MyGridAdapter gridAdapter;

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
        // A stored value of "" or "[]" means no saved charts, so the empty text is shown instead
        // of the grid.
        if(!list.equals("") && list!=null && !list.equals("[]")){
            gridView.setVisibility(View.VISIBLE);
            empty_txt.setVisibility(View.GONE);
            savedCharts.addAll(JSON.parseArray(list, ImageDataModel.class));
        }else{
            empty_txt.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        // The adapter gets this same list instance. Removing from savedCharts followed by
        // notifyDataSetChanged therefore updates the grid.
        gridAdapter=new MyGridAdapter(GridGraphActivity.this,savedCharts);
        gridView.setAdapter(gridAdapter);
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
        // A record with no data is not opened; the tap is only logged.
        if(savedCharts.get(position).getData()!=null && !savedCharts.get(position).getData().equals("")){
            Intent intent=new Intent(GridGraphActivity.this,GraphActivity.class);
            intent.putExtra("data",savedCharts.get(position).getData());
	        intent.putExtra("name",savedCharts.get(position).getName());
	        intent.putExtra("flag",1);
            startActivity(intent);
        }
        Log.d("点击查看position=",position+" "+savedCharts.get(position).getData());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("长按查看=",position+" "+savedCharts.get(position).getPath());
        new AlertDialog.Builder(this).setTitle(R.string.warmPrompt).setMessage(R.string.sureDeleteChart).setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("确定","确定");
                // The record is removed and the list rewritten only when the file delete succeeds.
                // If the PNG was already missing, the record stays and a failure toast is shown.
                if (deleteFile(savedCharts.get(position).getPath())) {
                    savedCharts.remove(position);
                    Toast.makeText(GridGraphActivity.this, R.string.deleteSuccessTip, Toast.LENGTH_SHORT).show();
                    share.edit().putString(Configkit.USER_SAVE_IMGDATA, JSON.toJSONString(savedCharts)).apply();
                } else {
                    Toast.makeText(GridGraphActivity.this, R.string.requestDeleteFailed, Toast.LENGTH_SHORT).show();
                }
                gridAdapter.notifyDataSetChanged();
                // Rereads the stored list to choose between the grid and the empty text. apply
                // updates the in-memory preferences at once, so this read already sees the list
                // written above.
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
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
