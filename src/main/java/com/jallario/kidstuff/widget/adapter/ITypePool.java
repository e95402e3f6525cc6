/*
 * Declares a registry that pairs data classes with ItemViewProvider objects, found by index, and
 * accepts single pairs or a whole other pool.
 */
package com.jallario.kidstuff.widget.adapter;

import java.util.List;

public interface ITypePool {
    public int indexOfTypePool(Class<?> data);

    public void register(ITypePool typePool);

    public void register(Class<?> data, ItemViewProvider itemViewProvider);

    public ItemViewProvider findViewProviderByIndex(int position);

    public List<Class<?>> getCategory();

    public List<ItemViewProvider> getProviders();
}
