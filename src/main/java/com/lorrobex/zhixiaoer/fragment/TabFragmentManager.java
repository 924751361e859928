/*
 * Switches content_frame between four tab fragments, one shown at a time. Each MenuType title
 * doubles as its fragment tag. show hides the current tab, finds the target by tag or creates and
 * adds it, then shows it and records it as mCurType. Each add, hide, show and remove is its own
 * committed transaction.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;

public class TabFragmentManager {
	public static enum MenuType{
		FRISTPAGE("frist_page",false),
		COMMUNITY("community",false),
		MESSAGE("message",false),
		/**
		 * Every value has removed set to false, so hide always hides the fragment and never
		 * removes it.
		 */
		MYCENTER("my_center",false);
		
		private final String title;
		private final boolean removed;
		
		private MenuType(String title,boolean removed){
			this.title = title;
			this.removed = removed;
		}
		
		public String getTitle(){
			return title;
		}
		
		public boolean hasRemoved(){
			return removed;
		}
	}
	
	private MenuType mCurType;
	private FragmentManager mFragmentManager;
	public ZhiXiaoErApp mMainApp;
	
	public TabFragmentManager(FragmentManager fragmentmanager){
		this.mFragmentManager = fragmentmanager;
        // mCurType starts as FRISTPAGE without a fragment being created, so calling
        // show(FRISTPAGE) first changes nothing and returns true.
        mCurType = MenuType.FRISTPAGE;
        mMainApp = ZhiXiaoErApp.getInstance();
	}
	
    public MenuType getCurType() {
        return mCurType;
    }
    
    public boolean show(MenuType type) {
        if (mCurType != type) {
            hide(mCurType);
            Fragment f = mFragmentManager.findFragmentByTag(type.getTitle());
            if (f == null) {
                f = create(type);
                // create builds a fragment for all four enum values, so this branch is not reached
                // with the current enum.
                if (f == null) {
                    return false;
                }
            }
            this.mFragmentManager.beginTransaction().show(f).commit();
            mCurType = type;
        } 
        return true;
    }
    
    private void hide(MenuType type) {
        Fragment fragment = mFragmentManager.findFragmentByTag(type.getTitle());
        if (fragment != null) {
            if(type.hasRemoved()){
            	mFragmentManager.beginTransaction().remove(fragment).commit();
            } else {
            	FragmentTransaction ft = mFragmentManager.beginTransaction();
            	ft.hide(fragment);
            	ft.commit();
            }
        }
    }
    
    private Fragment create(MenuType type) {
        Fragment f = null;
        switch (type) {
            case FRISTPAGE:
            	f = new FristPageFragment();
                break;
            case COMMUNITY:
                f = new CommunityFragment();
                break;
            case MESSAGE:
            	f = new MessageFragment();
                break;
            case MYCENTER:
            	f = new MyCenterFragment();
                break;
        }

        mFragmentManager.beginTransaction().add(R.id.content_frame, f, type.getTitle()).commit();
        return f;
    }
    
    /**
     * Removes the MESSAGE fragment by its tag, so the next show(MESSAGE) builds a new instance
     * through create.
     */
    public void exitRemoveFragment() {
    	Fragment f = mFragmentManager.findFragmentByTag(MenuType.MESSAGE.getTitle());
    	if(f != null) {
    		mFragmentManager.beginTransaction().remove(f).commit();
    	}
    }
}
