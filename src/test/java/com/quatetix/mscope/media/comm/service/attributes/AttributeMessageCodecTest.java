/*
 * Checks AttributeMessageCodec against the protobuf messages of the attribute service: an
 * attribute it serializes is read back as an AttributeMsg, and service answers built with the
 * generated builders are parsed into its results. parseOpResponse gives a Pair of the success flag
 * and the errors, each error's validation type mapped to an ErrorType and its parameters kept as
 * named additional info. parsePermissions and parseAttributes turn the permission and attribute
 * lists into Permission values and into pairs of a name-value pair and its updatable flag, in
 * message order.
 */
package com.quatetix.mscope.media.comm.service.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.Pair;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError.ErrorType;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants.Permission;
import com.quatetix.mscope.media.comm.service.GeneralProtos.NameValuePairMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeListMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributeMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributePermissionsMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.AttributePermissionsMsg.AttributePermissionType;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.OpResponseMsg;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos.OpResponseMsg.ValidationError;

import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * An attribute update and the service's answers, through AttributeMessageCodec.
 */
class AttributeMessageCodecTest {

    /**
     * Returns the builder, not a built error, so a caller can still add parameters before handing
     * it to addErrors.
     */
    static ValidationError.Builder error(String attribute, ValidationError.Type type) {
        return ValidationError.newBuilder().setAttribute(attribute).setType(type);
    }

    @Test
    void updateRefusedWithValidationErrors() throws IOException {
        // Parsing the serialized bytes with the generated AttributeMsg parser shows what goes over
        // the wire: the pair's name and value land in the message's name and value fields.
        AttributeMsg sent = AttributeMsg.parseFrom(
                AttributeMessageCodec.serializeAttribute(new ImmutableNameValuePair("stain", "HE and PAS")));
        assertEquals("stain", sent.getName());
        assertEquals("HE and PAS", sent.getValue());

        // A refusal carrying five errors, one of each of the five validation types mapped below;
        // only the first has a parameter, maxLength with value 5.
        byte[] answer = OpResponseMsg.newBuilder().setSuccess(false)
                .addErrors(error("stain", ValidationError.Type.STRING_TOO_LONG)
                        .addParameters(NameValuePairMsg.newBuilder().setName("maxLength").setValue("5")))
                .addErrors(error("grade", ValidationError.Type.NUMBER_FORMAT))
                .addErrors(error("x", ValidationError.Type.NO_SUCH_ATTRIBUTE))
                .addErrors(error("y", ValidationError.Type.MISSING_VALUE))
                .addErrors(error("z", ValidationError.Type.OTHER))
                .build().toByteArray();
        // first is the success flag; second holds the errors in the order the message lists them,
        // which the index-based checks below rely on.
        Pair<Boolean, Iterable<AttributeServiceError>> result = AttributeMessageCodec.parseOpResponse(answer);

        assertFalse(result.first);
        AttributeServiceError tooLong = CollectionUtils.first(result.second);
        assertEquals("stain", tooLong.getAttribute());
        assertEquals(ErrorType.STRING_TOO_LONG_ERROR, tooLong.getErrorType());
        assertTrue(tooLong.hasAdditionalFields());
        // A message parameter's name becomes an additional info field, and its value is looked up
        // by that name.
        assertEquals("maxLength", CollectionUtils.first(tooLong.getAdditionalInfoFields()));
        assertEquals("5", tooLong.getAdditionalInfo("maxLength"));
        AttributeServiceError format = CollectionUtils.get(1, result.second);
        assertEquals("grade", format.getAttribute());
        // An error sent without parameters reports no additional fields.
        assertFalse(format.hasAdditionalFields());
        // Sized for exactly the five errors sent; a sixth error would overflow the array.
        ErrorType[] types = new ErrorType[5];
        int i = 0;
        for (AttributeServiceError e : result.second)
            types[i++] = e.getErrorType();
        // Each message type maps to the ErrorType of the same stem with an _ERROR suffix, and the
        // order of the message is kept.
        assertEquals(Arrays.asList(ErrorType.STRING_TOO_LONG_ERROR, ErrorType.NUMBER_FORMAT_ERROR,
                ErrorType.NO_SUCH_ATTRIBUTE_ERROR, ErrorType.MISSING_VALUE_ERROR, ErrorType.OTHER_ERROR), Arrays.asList(types));
    }

    @Test
    void acceptedUpdateHasNoErrors() throws IOException {
        // A success answer without errors parses to true and zero errors.
        Pair<Boolean, Iterable<AttributeServiceError>> result = AttributeMessageCodec.parseOpResponse(
                OpResponseMsg.newBuilder().setSuccess(true).build().toByteArray());
        assertTrue(result.first);
        assertEquals(0, CollectionUtils.size(result.second));
    }

    @Test
    void permissionsAndAttributesOfAMedia() throws IOException {
        Iterable<Permission> permissions = AttributeMessageCodec.parsePermissions(AttributePermissionsMsg.newBuilder()
                .addPermissions(AttributePermissionType.READ).addPermissions(AttributePermissionType.UPDATE)
                .build().toByteArray());
        // Permissions come back in message order, READ then UPDATE.
        assertEquals(Arrays.asList(Permission.READ, Permission.UPDATE), CollectionUtils.toList(permissions));

        // The second attribute never sets updatable, so it carries the protobuf default of false,
        // which parseAttributes passes on as the pair's second value.
        Iterable<Pair<NameValuePair, Boolean>> attributes = AttributeMessageCodec.parseAttributes(AttributeListMsg.newBuilder()
                .addAttributes(AttributeMsg.newBuilder().setName("stain").setValue("HE").setUpdatable(true))
                .addAttributes(AttributeMsg.newBuilder().setName("scanner").setValue("S1"))
                .build().toByteArray());
        Pair<NameValuePair, Boolean> stain = CollectionUtils.first(attributes);
        assertEquals("HE", stain.first.getValue());
        assertTrue(stain.second);
        assertFalse(CollectionUtils.get(1, attributes).second);
    }
}
