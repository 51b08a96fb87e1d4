/*
 * Shows a diagnostics screen with a list of launch steps followed by stored error reports, and a
 * text block giving device maker and model, app version, the launch type and error message passed
 * in the intent, and the Wi-Fi IP. onCreate reads the intent extras and merges AppStateStore's
 * launch steps and error reports into one AllReportErrorReqBean list for ErrorReportAdapter. It
 * then asks ReportUploader to send every stored report. The back group in the title bar is shown
 * only when the intent asks for it.
 */
package demo.sample.txcode.addfile.ui.acitivity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.demo.adapter.ErrorReportAdapter
import app.media.Logger
import app.media.StatusBarHelper
import app.report.AppStateStore
import app.report.LocalIpAddress
import app.report.ReportUploader

import ca.t_2

import com.google.gson.Gson
import com.tencent.qcloud.tim.demo.R

import demo.sample.txcode.addfile.bean.AllReportErrorReqBean
import demo.sample.txcode.addfile.ui.base.UI

class EditurlActivity : UI() {
    var type = ""
    var errorMessage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editurl)
        // 状态栏文字为黑色
        StatusBarHelper.setLightMode(this)
        // 状态栏背景色
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.eidt_top_bg))
        // Any exception while reading the extras is swallowed, and type and errorMessage keep
        // their empty defaults.
        try {
            if (intent!=null){
                // A missing extra leaves its field as "".
                type = intent.getStringExtra("EditurlActivity_TYLE") ?: ""
                errorMessage = intent.getStringExtra("EditurlActivity_CODE_STR") ?: ""
            }
        }catch (e:Exception){}
        val report = ArrayList<AllReportErrorReqBean>()
        val errorReports = AppStateStore.getErrorReports()
        t_2.y(errorReports)
        // An exception in either loop is swallowed, and the list keeps whatever rows were added
        // before it.
        try {
            val launchSteps = AppStateStore.getLaunchSteps()
            Logger.log("1---------EditurlActivity:"+Gson().toJson(launchSteps))
            // Launch-step rows fill only msg, step and url, with empty strings in the four
            // extfield slots, so they come first in the list.
            launchSteps.forEach {
                report.add(
                    AllReportErrorReqBean(it.msg,it.step,it.url,"","","",""))
            }
            // Error rows do the reverse, leaving the three launch-step slots empty and carrying
            // extfield1, 2, 3 and 5.
            errorReports.forEach {
                report.add(
                    AllReportErrorReqBean("","","",it.extfield1,it.extfield2,it.extfield3,it.extfield5))
            }
        }catch (e:Exception){}

        Logger.log("2---------EditurlActivity:"+Gson().toJson(report))
        //然后，便是设置适配器
        val rec = findViewById<RecyclerView>(R.id.rec_error)
        rec.layoutManager = LinearLayoutManager(this)
        val adapter = ErrorReportAdapter(this,report)
        rec.adapter = adapter
        // This runs after the list is built, so the screen shows the reports even though uploading
        // starts here.
        ReportUploader.instance.uploadAll()

        val title = findViewById<LinearLayout>(R.id.page_title_left_group)
        title.setOnClickListener(View.OnClickListener{ v->onBackClick(v) })
        // A missing extra defaults to false, which hides the back group.
        val showTitle = intent.getBooleanExtra("isShowTitle", false)
        if(showTitle){//是否显示标题
            title.visibility=View.VISIBLE;
        }else{
            title.visibility=View.GONE;
        }

        val infotext = findViewById<TextView>(R.id.info)
        var versionName = getString(R.string.autoPackVersion)
        // With an empty or "0" autoPackVersion, the version line is AppStateStore's version name
        // followed by "(type)". Otherwise, for example, versionName "3" and type "A" become
        // "_(3)__(A)\n", which is appended after the version name.
        val info = if (TextUtils.isEmpty(versionName)||versionName=="0"){
            getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.shoujixinghao_) + Build.MANUFACTURER + " (" + Build.MODEL + ")\n" +
                    getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.yingyongbanben_) + AppStateStore.getVersionName()+ "(" + type + ")\n" +
                    getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.dangqianweizhi_) + LocalIpAddress.getWifiIpAddress(this)+"\nERROR："+errorMessage
        }else{
            versionName="_(" + versionName + ")_"+"_(" + type + ")\n"
            getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.shoujixinghao_) + Build.MANUFACTURER + " (" + Build.MODEL + ")\n" +
                    getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.yingyongbanben_) + AppStateStore.getVersionName()+ versionName +
                    getString(nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R.string.dangqianweizhi_) + LocalIpAddress.getWifiIpAddress(this)+"\nERROR："+errorMessage

        }
        infotext.text = info


    }

    fun onBackClick(v:View){
        finish();
    }
}
