/*
 * Custom LinearLayout for a top bar holding a path label, a back text, a home button and a logout
 * button. Both constructors inflate the bar into this view and bind the click handlers once. Each
 * handler forwards the click to a callback the owner registers through the matching setter, so
 * those setters must be called before the user can tap. setVisible_Backward stores the flag and
 * reapplies it to the back text.
 */
package com.solvolia.mwms.commonlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolia.mwms.R;

public class NavigationLayout extends LinearLayout{
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface OnLogoutBtnClickListener {
        public void onClick(View v);
    }
    private OnLogoutBtnClickListener logoutBtnCallback;
    /**
     * Registers the home button callback. The field is read at click time, so a later replacement
     * takes effect on the next tap.
     */
    public void setOnHomeBtnClickListener(OnHomeBtnClickListener onHomeBtnClickListener) {
        homeBtnCallback = onHomeBtnClickListener;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface OnHomeBtnClickListener {
        public void onClick(View v);
    }
    private OnHomeBtnClickListener homeBtnCallback;
    public void setOnLogoutBtnClickListener(OnLogoutBtnClickListener callback) {
        logoutBtnCallback = callback;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface OnBackwardClickListener {
        public void onClick(View v);
    }

    private OnBackwardClickListener backwardTvCallback;
    public void setOnBackwardClickListener(OnBackwardClickListener callback) {
        backwardTvCallback = callback;
    }

    /////////////////////////////////////////////////////////////////////////////////
    Context context;

    // android layout 속성
    ImageButton goHome_Btn;
    ImageButton logout_Btn;
    TextView backward_Text;
    TextView navi_Text;


    // 작업자 정의 변수
    boolean backwardVisibility = true;

    public NavigationLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NavigationLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    private void init(){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly to this LinearLayout, which is why
        // findViewById below can find them.
        inflater.inflate(R.layout.mwms_navilayout, this, true);

        navi_Text = (TextView) findViewById(R.id.navi_naviText);
        backward_Text = (TextView) findViewById(R.id.navi_backwardText);

        logout_Btn = (ImageButton) findViewById(R.id.navi_logoutbtn);
        goHome_Btn = (ImageButton) findViewById(R.id.nave_goHomeBtn);



        // Each listener reads its callback field when clicked, not when bound, so the callbacks
        // can be set after construction.
        logout_Btn .setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutBtnCallback.onClick(v);
            }
        });

        goHome_Btn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                homeBtnCallback.onClick(v);
            }
        });


        backward_Text.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                backwardTvCallback.onClick(v);
            }
        });

    }


    public void  setNavi_Text(String _naviText){
        navi_Text.setText(_naviText);
    }


    public void setVisible_Backward(boolean visible){
        backwardVisibility = visible;
        setVisible_BackwardText();
    }



    /**
     * INVISIBLE rather than GONE keeps the space the back text occupies in the layout when it is
     * hidden.
     */
    private void setVisible_BackwardText(){
        if(backwardVisibility)		backward_Text.setVisibility(View.VISIBLE);
        else											backward_Text.setVisibility(View.INVISIBLE);
    }
}
