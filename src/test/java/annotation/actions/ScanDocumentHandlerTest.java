/*
 * Parses two SCN XML documents, one for each namespace, through ScanDocumentHandler with a SAX
 * parser that is not namespace aware, and checks that both yield the same scan document model. The
 * shared IMAGE template supplies one image with two pyramid dimensions, a view and scan settings.
 * The check method asserts the fields common to both documents. Each test then checks what
 * differs: where the label comes from, the illumination source and, in the second, the channel
 * colours.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Parses the SCN XML of both Leica namespaces as LeicaVirtualImage does.
 */
class ScanDocumentHandlerTest {

    /**
     * Template with two %s slots: the illumination source text, and extra content placed at the
     * end of scanSettings, such as channel settings.
     */
    static final String IMAGE = "<image name='main' uuid='i1'><creationDate>2011-01-02T03:04:05Z</creationDate>"
            + "<device model='Leica SCN400' version='1.4'/>"
            + "<pixels sizeX='2000' sizeY='1000'><dimension sizeX='2000' sizeY='1000' r='0' ifd='1'/>"
            + "<dimension sizeX='500' sizeY='250' r='1' ifd='2'/></pixels>"
            + "<view sizeX='1000000' sizeY='500000' offsetX='3000' offsetY='4000' spacingZ='0'/>"
            + "<scanSettings><objectiveSettings><objective>20</objective></objectiveSettings>"
            + "<illuminationSettings><numericalAperture>0.7</numericalAperture>"
            + "<illuminationSource>%s</illuminationSource></illuminationSettings>%s</scanSettings></image>";

    static ScanDocument parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness off, the handler gets elements by their qualified names
        // whatever the xmlns value, which lets one handler read both forms.
        factory.setNamespaceAware(false);
        ScanDocumentHandler handler = new ScanDocumentHandler();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        // The document is read only after parse returns, when the handler has seen the whole
        // input.
        return handler.getDocument();
    }

    static Image check(ScanDocument doc, String label) {
        assertEquals("d1", doc.getUuid());
        CollectionInfo collection = doc.getCollection();
        assertEquals("slide", collection.getName());
        assertEquals(label, collection.getLabel());
        // The metadata element's value is expected as the collection's first attribute.
        assertEquals("stain", CollectionUtils.first(collection.getAttributes()).getValue());
        Image image = CollectionUtils.first(collection.getImages());
        assertEquals("Leica SCN400", image.getDevice().getModel());
        assertEquals(2000, image.getPixels().getSizeX());
        // Index 1 is the second dimension, the 500 x 250 one with r=1 and ifd=2.
        Dimension second = CollectionUtils.get(1, image.getPixels().getDimensions());
        assertEquals(2, second.getIfd());
        assertEquals(1, second.getR());
        assertEquals(500, second.getSizeX());
        assertEquals(4000, image.getView().getOffsetY());
        assertEquals(500000, image.getView().getSizeY());
        // The objective value is kept as the text "20" in magnification.
        assertEquals("20", image.getScanSettings().getMagnification());
        return image;
    }

    @Test
    void parsesScn2010_10_01() throws Exception {
        // Here the label comes from the ocr child element next to the barcode, and the second
        // template slot is empty, so no channels are added.
        String xml = "<?xml version='1.0'?><scn xmlns='http://www.leica-microsystems.com/scn/2010/10/01' uuid='d1'>"
                + "<collection name='slide' uuid='c1' sizeX='76000000' sizeY='26000000'><barcode>B1</barcode>"
                + "<ocr>S-12</ocr><metadata name='Stain' value='stain'/>" + String.format(IMAGE, "brightfield", "")
                + "</collection></scn>";
        Image image = check(parse(xml), "S-12");
        assertEquals(ScanSettings.IlluminationSource.BRIGHTFIELD, image.getScanSettings().getIlluminationSource());
    }

    @Test
    void parsesScn2010_03_10() throws Exception {
        // The two channel colours are written in two spellings, one with a 0x prefix and one with
        // #.
        String channels = "<channelSettings><channel index='0' name='DAPI' rgb='0x0000ff'/>"
                + "<channel index='1' name='FITC' rgb='#00ff00'/></channelSettings>";
        // This form has no XML declaration and puts the label in the collection's ocr attribute.
        String xml = "<scn xmlns='http://www.leica-microsystems.com/scn/2010/03/10' uuid='d1'>"
                + "<collection name='slide' uuid='c1' sizeX='76000000' sizeY='26000000' ocr='S-13'>"
                + "<metadata name='Stain' value='stain'/>" + String.format(IMAGE, "fluorescence", channels)
                + "</collection></scn>";
        Image image = check(parse(xml), "S-13");
        assertEquals(ScanSettings.IlluminationSource.FLUORESCENCE, image.getScanSettings().getIlluminationSource());
        // The second channel, written #00ff00, must come out as 0x00ff00.
        assertEquals(0x00ff00, CollectionUtils.get(1, image.getScanSettings().getChannels()).getRgb());
    }
}
