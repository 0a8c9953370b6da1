/*
 * An ApiClient subclass that declares no members of its own.
 */
package api.call;

import service.ApiClient;

public class LooperApiClient extends ApiClient {
}
