/*
 * Base for fragments that inflate a layout chosen by the subclass and then run initViews and
 * initData on it. On creation it also makes the host activity's status bar transparent, with dark
 * icons. The root view consumes every touch.
 */
package app.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.common.base.CommonFragment;

public abstract class BaseFragment extends CommonFragment implements View.OnTouchListener {
    public boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        // A layout id of zero or less means no view: null is returned, initViews and initData are
        // skipped and viewCreated stays false.
        if (layoutId <= 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, container, false);
        initViews(view);
        initData();
        // Set only after both setup calls return, so an exception in either leaves it false.
        viewCreated = true;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar();
    }

    public void applyStatusBar() {
        if(getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            // This call replaces the flags from the first call, so the final flags are
            // layout-fullscreen and light status bar, without layout-stable.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public abstract void initData();

    public abstract void initViews(View view);

    public abstract int getLayoutResId();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract void onMessage(Message message);


    public abstract void onUiMessage(Message message);

    @Override
    public void initLogics() {
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onTouch returns true, so every touch on the root view is consumed and does not reach
        // views behind the fragment.
        view.setOnTouchListener(this);
    }
}
