/*
 * Settings screen that fills a label with the installed version name once the layout is set.
 */
package com.example;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.m3h.R;

public class ShezhiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);

        //获取当前版本号；
         try {
            // If the package lookup throws, the stack trace is printed and the label keeps the
            // text from the layout.
            String banbenhao="版本："+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView)findViewById(R.id.banbenhao_Id)).setText(banbenhao);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    //设置选项
    public void shezhi_sj(View view) {
    }
}
