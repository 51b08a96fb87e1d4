/*
 * A password-reset screen where the user picks a security question, answers it and enters a new
 * password twice. onCreate binds the views and wires the clicks, then initData shows a loading
 * dialog and observes the default question list from NetWorkProcess. When the list arrives,
 * quesArray is filled, the first question is preselected and the loading dialog is dismissed. The
 * question picker is built from quesArray on first open and reused after that. submitForgetRequest
 * checks the inputs locally, sends a ForgetPwdReqBean, then shows the returned text as a toast and
 * closes the screen.
 */
package demo.sample.txcode.addfile.ui.acitivity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.tencent.qcloud.tim.demo.utils.content

import demo.sample.txcode.addfile.bean.ForgetPwdReqBean
import demo.sample.txcode.addfile.bean.SecretQuestionItemData
import demo.sample.txcode.addfile.ui.base.UI

import app.media.ToastUtils
import app.report.AppStateStore
import app.dialog.LoadingDialog
import network.NetWorkProcess

import nzlvblnqcjuu.nhvnevvbcpsua.alklsjztswqr.R

/**
 * 忘记密码
 */
class ForgetActivity : UI() {
    //用户名
    lateinit var etName: EditText
    //回答问题
    lateinit var etAnser: EditText
    //新密码
    lateinit var etPwd: EditText
    //密码确认
    lateinit var etRePwd: EditText
    //问题
    lateinit var tvQuestion: TextView
    //提交
    lateinit var btnConfirm: Button
    var dialog: AlertDialog? = null
    private val quesArray: MutableList<SecretQuestionItemData> = ArrayList()
    /**
     * Stays 0 until questions load or one is picked, so a submit made before then sends "0".
     */
    private var questionID = 0
    private fun onForgetResult(s: String?) {
        ToastUtils.showShort(s)
        finish()
    }

    private fun onQuestionsLoaded(res: List<SecretQuestionItemData>) {
        quesArray.addAll(res)
        // An empty result leaves the question text and questionID unchanged but still dismisses
        // the loading dialog.
        if (res.isNotEmpty()) {
            tvQuestion.text = res[0].title
            questionID = res[0].id
        }
        LoadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background)
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_forget)
        //返回
        findViewById<ImageButton>(com.tencent.qcloud.tim.demo.R.id.ivBack).setOnClickListener {
            this.onBackClick(it)
        }
        //用户名
        etName = findViewById(com.tencent.qcloud.tim.demo.R.id.etName)
        //回答问题
        etAnser = findViewById(com.tencent.qcloud.tim.demo.R.id.etAnser)
        //新密码
        etPwd = findViewById(com.tencent.qcloud.tim.demo.R.id.etPwd)
        //密码确认
        etRePwd = findViewById(com.tencent.qcloud.tim.demo.R.id.etRePwd)
        //问题
        tvQuestion = findViewById(com.tencent.qcloud.tim.demo.R.id.tvMibaoQues)
        //提交
        btnConfirm = findViewById(com.tencent.qcloud.tim.demo.R.id.btnConfirm)
        //问题选择
        tvQuestion.setOnClickListener {
            this.onQuestionClick(it)
        }
        //点击提交
        btnConfirm.setOnClickListener {
            this.onConfirmClick(it)
        }
        initData();
    }

    /**
     * 初始化请求数据
     * */
    fun initData(){
        //加载中
        LoadingDialog.show(this,getString(R.string.jiazaizhong_))
        //获取
        NetWorkProcess.getDefaultSecretQuestions().observe(this) {
            this.onQuestionsLoaded(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onQuestionClick(view: View) {
        showQuestionDialog()
    }

    private fun onConfirmClick(view: View) {
        submitForgetRequest()
    }

    private fun onQuestionPicked(di: DialogInterface, i: Int) {
        // i indexes the titles array, which was filled from quesArray in the same order, so it
        // maps back to the matching entry.
        val bean: SecretQuestionItemData = quesArray.get(i)
        questionID = bean.id
        tvQuestion.setText(bean.title)
    }

    /**
     * 提交
     */
    fun submitForgetRequest() {
        //隐藏键盘
        AppStateStore.hideKeyboard(this,btnConfirm);
        val name = etName.content()//账号
        val answer = etAnser.content()//回答问题
        val pwd = etPwd.content()//密码
        val rePwd = etRePwd.content()//确认密码
        // The checks run in order: name, answer, both passwords, then whether they match. The
        // first check that fails shows its toast and stops the submit.
        if (name.isEmpty()){
            ToastUtils.showShort(getString(R.string.yonghumingbunengweikong));
            return
        }
        if (answer.isEmpty()){
            ToastUtils.showShort(getString(R.string.mibaodaanbunengweikong));
            return
        }
        if (pwd.isEmpty()||rePwd.isEmpty()){
            ToastUtils.showShort(getString(R.string.mimabunengweikong));
            return
        }
        if (pwd != rePwd){
            ToastUtils.showShort(getString(R.string.liangcimimabuyizhi_qingjiancha));
            return
        }
        //忘记密码
        val bean = ForgetPwdReqBean(name,questionID.toString(),answer,pwd,rePwd);
        // Every emitted result, success or failure text alike, is toasted and then finishes the
        // activity.
        NetWorkProcess.forgetPassword(bean).observe(this) {
            this.onForgetResult(it)
        }

    }

    fun showQuestionDialog() {
        // The dialog is created once and reused, so its items are the titles quesArray held when
        // it was first opened.
        if (dialog != null) {
            dialog!!.show()
            return
        }
        val builder = AlertDialog.Builder(this, com.tencent.qcloud.tim.demo.R.style.dialog_selector)
        builder.setTitle(R.string.xuanzewenti)
        // The array is sized to quesArray so that each index j lines up with the question at that
        // position.
        val titles = arrayOfNulls<String>(quesArray.size)
        for (j in quesArray.indices) {
            titles[j] = quesArray[j].title
        }
        builder.setItems(titles) { di, i ->
            onQuestionPicked(di, i)
        }
        dialog = builder.create()
        dialog!!.show()
    }
}
