// Stand-in for the data-binding runtime (not served here): the merged mapper the build generates for the app, starting from the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.velbedex.renberio.DataBinderMapperImpl());
    }
}
