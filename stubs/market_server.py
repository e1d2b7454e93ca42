#!/usr/bin/env python3
"""Stand-in for the market review server that MarketChecker asks
(http://www.market.example:7111/butterfly). It listens on loopback only and
answers GET /butterfly with {"marketList": [...]}, read from the JSON file it
is given (a list of {"market", "version", "review"} objects, or an object that
already holds "marketList"). The file is read again on every request.

    python3 stubs/market_server.py stubs/markets.json [port]
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        # The path may come in absolute form when the client goes through a proxy.
        if urlsplit(self.path).path != "/butterfly":
            self.send_error(404)
            return
        with open(self.server.json_file, encoding="utf-8") as f:
            data = json.load(f)
        if isinstance(data, list):
            data = {"marketList": data}
        body = json.dumps(data).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: market_server.py MARKETS.json [PORT]")
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 7111
    server = HTTPServer(("127.0.0.1", port), Handler)
    server.json_file = sys.argv[1]
    print("market server on 127.0.0.1:%d serving %s" % (port, sys.argv[1]), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
