package annotation.actions;

import com.quatetix.mscope.media.comm.client.service.audit.AuditApi;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApiImpl;

import java.net.URL;

/**
 * The audit of a viewer: its media server's ({@code MediaSetAPIURL}) audit service, or none.
 */
final class AuditSupport {

    private AuditSupport() {
    }

    static AuditApi auditApiFor(ViewerContext context) {
        URL apiUrl = new ViewerState(context.getSettings()).getApiUrl();
        return apiUrl != null ? new AuditApiImpl(context.getMediaChannel().createClient(apiUrl, "Audit"))
                : AuditApi.NO_AUDIT_API;
    }
}
