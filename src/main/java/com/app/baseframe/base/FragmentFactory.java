/*
 * Process-wide singleton that creates fragments by reflection through their no-argument
 * constructor. It can keep one instance per class in a HashMap.
 */
package com.app.baseframe.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 Fragment。isCache 为 true 时同一个类返回同一个实例，为 false 时每次新建。
 */
public class FragmentFactory {

    private static FragmentFactory fragmentFactory;
    private final Map<Class<? extends BaseFragment>, BaseFragment> cache = new HashMap<>();

    /**
     * Created lazily on first call while holding the class lock.
     */
    public static synchronized FragmentFactory getFragmentFactory() {
        if (fragmentFactory == null) {
            fragmentFactory = new FragmentFactory();
        }
        return fragmentFactory;
    }

    public BaseFragment getFragment(Class<? extends BaseFragment> fragmentClass, boolean isCache) {
        if (isCache && cache.containsKey(fragmentClass)) {
            return cache.get(fragmentClass);
        }
        BaseFragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("无法创建 " + fragmentClass.getName(), e);
        }
        if (isCache) {
            cache.put(fragmentClass, fragment);
        }
        return fragment;
    }
}
