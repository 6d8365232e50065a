/*
 * Part of the backend stand-in (stubs/server): one server method, answering one request with the
 * first object of the JSON array the app reads.
 */
package server;

import java.util.Map;

public interface Method {
    Map<String, Object> call(Call c) throws Exception;
}
