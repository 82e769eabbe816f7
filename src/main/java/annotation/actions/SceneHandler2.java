package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Scn;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScnCollection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SceneHandler2 extends XmlElementHandler<Scn> {
    private final ScnBuilder builder = new ScnBuilder();

    SceneHandler2(Attributes attributes, ResultListener<Scn> listener,
                  HandlerCallback callback) {
        super("scn", listener, callback);
        builder.setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
        if ("collection".equals(name)) {
            ResultListener<ScnCollection> collectionHandler = new ResultListener<ScnCollection>() {
                @Override
                public void onResult(ScnCollection value) {
                    builder.addCollection(value);
                }
            };
            callback.pushHandler(new CollectionHandler(atts, collectionHandler, callback));
        }
    }

    /**
     * Convenience method that returns a correctly typed result.
     *
     * @return SCN
     */
    protected Scn build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }

    static ScnBuilder access$000(SceneHandler2 handler) {
        return handler.builder;
    }

}
