/*
 * Parses one level element of a slide XML document with SAX. The constructor fills a LevelBuilder
 * from the level element's attributes. Each nested tile element is turned into a Tile and
 * appended. buildValue hands the finished Level to the XmlElementHandler base class.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class LevelHandler extends XmlElementHandler<Level> {

    private final LevelBuilder builder = new LevelBuilder();

    LevelHandler(Attributes attributes, ResultListener<Level> listener,
                 HandlerCallback callback) {
        super("level", listener, callback);
        // All attributes are read at construction, while the start tag's Attributes object is
        // still current; only the nine values named here are taken.
        builder.setId(AttributeParser.parseIntAttribute("id", attributes))
                .setWidth(AttributeParser.parseIntAttribute("width", attributes))
                .setHeight(AttributeParser.parseIntAttribute("height", attributes))
                .setPixMicroWidth(AttributeParser.parseDoubleAttribute("pixMicroWidth", attributes))
                .setPixMicroHeight(AttributeParser.parseDoubleAttribute("pixMicroHeight", attributes))
                .setTileWidth(AttributeParser.parseIntAttribute("tileWidth", attributes))
                .setTileHeight(AttributeParser.parseIntAttribute("tileHeight", attributes))
                .setXTiles(AttributeParser.parseIntAttribute("xTiles", attributes))
                .setYTiles(AttributeParser.parseIntAttribute("yTiles", attributes));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String tagName, Attributes attributes)
            throws SAXException {
        // Tag names are compared ignoring case, so TILE and Tile also count; any other child
        // element is ignored.
        if ("tile".equalsIgnoreCase(tagName)) {
            TileBuilder tileBuilder = new TileBuilder();

            tileBuilder.setX(AttributeParser.parseIntAttribute("x", attributes));
            tileBuilder.setY(AttributeParser.parseIntAttribute("y", attributes));
            tileBuilder.setOffset(AttributeParser.parseIntAttribute("offset", attributes));
            tileBuilder.setSize(AttributeParser.parseIntAttribute("size", attributes));
            // A tile is complete as soon as its start tag is seen, so no nested handler is pushed
            // for tiles.
            Tile tile = tileBuilder.build();
            builder.addTile(tile);
        }
    }

    protected Level build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }

}
