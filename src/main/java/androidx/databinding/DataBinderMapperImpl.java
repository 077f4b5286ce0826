/*
 * Builds the app's single data binding mapper by registering, in its constructor, the generated
 * mapper of each library and feature package that has bound layouts. Lookups made through
 * DataBindingUtil go to these registered mappers, so a package left out of this list gets no
 * binding objects for its layouts.
 */
package androidx.databinding;

/**
 * The app-wide mapper that {@link DataBindingUtil} creates when it is first used: it merges the
 * mappers of every package that has bindings. Each {@code addMapper} also takes in the mappers that
 * one names in its {@code collectDependencies()}, and a mapper class is added only once.
 * <p>
 * A package's mapper joins with one line here, e.g.
 * {@code addMapper(new com.solrino.module_message.DataBinderMapperImpl());}.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        // The base adapters mapper comes first. Module mappers such as module_call's name it again
        // in collectDependencies, and a mapper class is kept only once, so those later mentions do
        // not duplicate it.
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new com.valrivel.lib_base.DataBinderMapperImpl());
        addMapper(new com.valrivel.lib_widget.DataBinderMapperImpl());
        addMapper(new com.solrino.module_main.DataBinderMapperImpl());
        addMapper(new com.valrivel.lib_audio.DataBinderMapperImpl());
        addMapper(new com.solrino.module_message.DataBinderMapperImpl());
        addMapper(new com.solrino.module_escard.DataBinderMapperImpl());
        addMapper(new com.solrino.module_notify.DataBinderMapperImpl());
        addMapper(new com.solrino.module_me.DataBinderMapperImpl());
        addMapper(new com.renlavik.module_call.DataBinderMapperImpl());
        addMapper(new com.valrivel.tools.help.DataBinderMapperImpl());
        addMapper(new com.solrino.chat.DataBinderMapperImpl());
    }
}
