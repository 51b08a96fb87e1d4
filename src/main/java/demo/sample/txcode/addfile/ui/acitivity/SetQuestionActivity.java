/*
 * Lets the user set a secret question and answer, or change an existing one, depending on
 * SessionUtil.hasSecret() when the screen opens. onCreate fixes the mode first. initView then
 * binds the views and picks the title and click handlers, and initData requests the question list
 * and shows or hides the old-question rows. In edit mode the current question is fetched by user
 * id and shown as text, and the user types the answer to it. The confirm button validates the
 * fields and sends either an update or a new setup request; each reply is compared with a fixed
 * success string, and only success closes the screen.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.AccountSession;
import app.main.R;
import app.media.SessionUtil;
import app.media.ToastUtils;

import demo.sample.txcode.addfile.bean.SecretQuestionItemData;
import demo.sample.txcode.addfile.ui.base.UI;

import java.util.ArrayList;
import java.util.List;

import network.NetWorkProcess;

public class SetQuestionActivity extends UI {
    public TextView selectQuestionButton;
    public ImageButton backButton;
    public LinearLayout oldQuestionLayout;
    public LinearLayout oldAnswerLayout;
    public LinearLayout newQuestionLayout;
    public LinearLayout newAnswerLayout;
    public TextView oldQuestionText;
    public EditText oldAnswerEdit;
    public TextView newQuestionText;
    public EditText newAnswerEdit;
    public Button confirmButton;

    /**
     * Assigned in onCreate before any view setup; initView and initData both read it to choose the
     * title, the confirm handler and which rows are visible.
     */
    public boolean isEditMode;
    /**
     * Filled only by onQuestionListLoaded; dialog item positions index straight into it, so its
     * order must match the titles the dialog was built from.
     */
    public List<SecretQuestionItemData> questionList;
    public View divider1;
    public View divider2;
    /**
     * Cached selection dialog; null means it is rebuilt from questionList on the next open.
     */
    public AlertDialog questionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarColor(com.tencent.qcloud.tim.demo.R.color.color_background);//设置底部导航栏颜色
        setContentView(com.tencent.qcloud.tim.demo.R.layout.activity_set_question);

        // Created before initData because the list request's observer appends to it.
        questionList = new ArrayList<>();
        isEditMode = SessionUtil.hasSecret();

        // initView must run before initData, which sets visibility on the layouts and dividers
        // that initView looks up.
        initView();
        initData();

        if (isEditMode) {
            loadOldQuestion();
        }
    }

    public final void initView() {
        TextView title = findView(com.tencent.qcloud.tim.demo.R.id.tv_secret_question_title);
        if (isEditMode) {
            title.setText(getString(R.string.xiugaimibaowenti));
        } else {
            title.setText(getString(R.string.shezhimibaowenti));
        }

        backButton = findViewById(com.tencent.qcloud.tim.demo.R.id.btn_back);
        backButton.setOnClickListener(v -> finish());

        confirmButton = findView(com.tencent.qcloud.tim.demo.R.id.btn_secret_answer_set);
        confirmButton.setOnClickListener(v -> {
            if (isEditMode) {
                // Handle old question answer verification
                submitModifiedSecret();
            } else {
                // Handle setup new question/answer
                submitNewSecret();
            }
        });

        oldQuestionLayout = findView(com.tencent.qcloud.tim.demo.R.id.ll_old_secret_question);
        oldQuestionText = findView(com.tencent.qcloud.tim.demo.R.id.et_old_secret_question);

        divider1 = findView(com.tencent.qcloud.tim.demo.R.id.view_secret_question_1);

        oldAnswerLayout = findView(com.tencent.qcloud.tim.demo.R.id.ll_old_secret_answer);
        oldAnswerEdit = findView(com.tencent.qcloud.tim.demo.R.id.et_old_secret_answer);

        divider2 = findView(com.tencent.qcloud.tim.demo.R.id.view_secret_question_2);

        newQuestionLayout = findView(com.tencent.qcloud.tim.demo.R.id.ll_new_secret_question);
        newQuestionText = findView(com.tencent.qcloud.tim.demo.R.id.et_new_secret_question);
        newAnswerLayout = findView(com.tencent.qcloud.tim.demo.R.id.ll_new_secret_answer);
        newAnswerEdit = findView(com.tencent.qcloud.tim.demo.R.id.et_new_secret_answer);

        // Select Question
        selectQuestionButton = findView(com.tencent.qcloud.tim.demo.R.id.btn_new_question_select);
        selectQuestionButton.setOnClickListener(v -> onSelectQuestionClick(v));
    }

    public final void initData() {
        // Until this reply arrives the list is empty and the selection dialog has no items; the
        // reply fills the list and preselects its first title.
        NetWorkProcess.INSTANCE.getSecretQuestionList().observe(this, data -> onQuestionListLoaded(data));

        // The old question and answer rows and their dividers appear only in edit mode; in setup
        // mode only the new question and answer are asked for.
        if (isEditMode) {
            oldAnswerLayout.setVisibility(View.VISIBLE);
            oldQuestionLayout.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
        } else {
            oldAnswerLayout.setVisibility(View.GONE);
            oldQuestionLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }


    }

    public final void loadOldQuestion() {
        // Called only in edit mode and after initView, because the observer writes into
        // oldQuestionText.
        NetWorkProcess.INSTANCE.getSecretQuestion(AccountSession.getUserId()).observe(this, data -> showOldQuestion(data));
    }

    private void showOldQuestion(SecretQuestionItemData data) {
        // getSecretQuestion gives null when the question can't be had
        if (data == null) {
            return;
        }
        oldQuestionText.setText(data.getTitle());
    }

    private void onQuestionListLoaded(List<SecretQuestionItemData> data) {
        // Appends rather than replaces, so a second delivery would add the same questions again
        // after the first ones.
        questionList.addAll(data);
        // A dialog opened before the list came is built again with it.
        questionDialog = null;
        // With [A, B] loaded the field shows A until the user picks another; with an empty list it
        // keeps whatever text it already had.
        if (data.size() > 0) {
            newQuestionText.setText(data.get(0).getTitle());
        }
    }

    private void onSelectQuestionClick(View view) {
        showQuestionDialog();
    }

    public final void showQuestionDialog() {
        // The dialog is built once per loaded list. Its items are copied from questionList at that
        // moment.
        if (questionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SetQuestionActivity.this,com.tencent.qcloud.tim.demo.R.style.dialog_selector);
            builder.setTitle(getString(R.string.xuanzewenti));
            // Titles are copied in list order, so position which in the dialog maps back to
            // questionList.get(which); a dialog opened before the list arrives has zero items.
            String[] titles = new String[questionList.size()];
            for (int i = 0; i < questionList.size(); i++) {
                titles[i] = questionList.get(i).getTitle();
            }
            builder.setItems(titles, (dialog, which) -> onQuestionPicked(dialog, which));
            questionDialog = builder.create();
        }
        questionDialog.show();
    }

    private void onQuestionPicked(DialogInterface dialog, int which) {
        // Only the title is kept, and the submit methods later send this displayed text rather
        // than an item id.
        SecretQuestionItemData item = questionList.get(which);
        newQuestionText.setText(item.getTitle());
    }

    public final void submitModifiedSecret() {
        String oldAnswer = oldAnswerEdit.getText().toString();
        // Checks run in order old answer, new question, new answer; the first empty one shows its
        // toast and stops without sending a request.
        if (TextUtils.isEmpty(oldAnswer)) {
            ToastUtils.showToast(this ,getString(R.string.qingshuruyuanmibaodaan));
            return;
        }

        String newQuestion = newQuestionText.getText().toString();
        if (TextUtils.isEmpty(newQuestion)) {
            ToastUtils.showToast(this ,getString(R.string.qingxuanzexinmibaowenti));
            return;
        }

        String newAnswer = newAnswerEdit.getText().toString();
        if (TextUtils.isEmpty(newAnswer)) {
            ToastUtils.showToast(this ,getString(R.string.qingshuruxinmibaodaan));
            return;
        }

        // The chosen question is sent as its displayed title text, together with the typed old and
        // new answers.
        NetWorkProcess.INSTANCE.updateSecretAnswer(AccountSession.getUserId() ,oldAnswer ,newQuestion ,newAnswer).observe(this ,result -> onSecretUpdated(result));
    }

    /**
     * updateSecretAnswer gives "修改成功" on success, and the server's reason otherwise.
     */
    private void onSecretUpdated(String result) {
        // Any reply other than the exact success string is shown in a toast, and the screen stays
        // open so the user can correct the fields and resend.
        if (!"修改成功".equals(result)) {
            ToastUtils.showToast(this, result);
            return;
        }
        ToastUtils.showToast(getString(R.string.mibaoxiugaichenggong));
        finish();
    }

    public final void submitNewSecret() {
        String question = newQuestionText.getText().toString();
        if (TextUtils.isEmpty(question)) {
            ToastUtils.showToast(this ,getString(R.string.qingxuanzemibaowenti));
            return;
        }

        String answer = newAnswerEdit.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            ToastUtils.showToast(this ,getString(R.string.qingshurumibaodaan));
            return;
        }

        // Only the question and answer are sent, since setup mode asks for no old answer.
        NetWorkProcess.INSTANCE.setSecretQuestion(AccountSession.getUserId() ,question ,answer).observe(this ,result -> onSecretSet(result));
    }

    private void onSecretSet(String result) {
        // setSecretQuestion gives "设置成功" on success, and the server's reason otherwise.
        if (!"设置成功".equals(result)) {
            ToastUtils.showToast(this, result);
            return;
        }
        ToastUtils.showToast(SetQuestionActivity.this ,getString(R.string.mibaoshezhichenggong));
        // The session flag is recorded only on success, so a failed setup leaves the session
        // showing no secret set.
        SessionUtil.setSecretSet(Boolean.TRUE);
        finish();
    }
}
