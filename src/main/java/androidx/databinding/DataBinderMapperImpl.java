/*
 * Registers the app's mapper once, in the constructor, so every layout lookup through this merged
 * mapper reaches it.
 */
package androidx.databinding;

import com.mirezo.simcontactsmanager.AppDataBinderMapper;

/**
 * The mapper DataBindingUtil loads, as the data-binding compiler would generate it: it serves
 * the app's layouts through AppDataBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }
}
