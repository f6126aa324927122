(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [], callbacks = {}, uniqueId = 1;
    var iframe = document.createElement('iframe');
    iframe.style.display = 'none';
    document.documentElement.appendChild(iframe);
    window.WebViewJavascriptBridge = {
        callHandler: function (handlerName, data, responseCallback) {
            if (typeof data === 'function') {
                responseCallback = data;
                data = null;
            }
            var message = {handlerName: handlerName, data: data};
            if (responseCallback) {
                message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
                callbacks[message.callbackId] = responseCallback;
            }
            queue.push(message);
            iframe.src = 'https://__wvjb_queue_message__';
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            return json;
        },
        _handleMessageFromObjC: function (json) {
            var message = JSON.parse(json);
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
        }
    };
    var pending = window.WVJBCallbacks || [];
    delete window.WVJBCallbacks;
    for (var i = 0; i < pending.length; i++) {
        pending[i](window.WebViewJavascriptBridge);
    }
})();
