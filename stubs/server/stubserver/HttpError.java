// Part of the stand-in for the app's back end (see StubServer): an error answer thrown by a handler.
package stubserver;

final class HttpError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final Resp resp;

    /** {"detail": detail} with the given status. */
    HttpError(int status, String detail) {
        super(status + " " + detail);
        this.resp = Resp.json(status, J.detail(detail));
    }
}
