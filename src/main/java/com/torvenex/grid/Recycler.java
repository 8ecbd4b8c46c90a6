/*
 * Pools views per view type, one stack each, so the most recently recycled view of a type is
 * reused first. An empty pool returns null. The type must lie in 0 to size-1.
 */
package com.torvenex.grid;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {

    private Stack<View>[] views;

    public Recycler(int size){
        views=new Stack[size];
        for(int i=0;i<size;i++){
            views[i]=new Stack<>();
        }
    }

    public void addRecycledView(View view,int type){
        views[type].push(view);
    }

    public View getRecycledView(int type){
        try {
            return views[type].pop();
        }catch (EmptyStackException e){
            return null;
        }
    }
}
