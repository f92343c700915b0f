#!/usr/bin/env bash
# Makes, if absent, the lab network that the app scans instead of the machine's network:
# the device's namespace wifiinfo-dev (lo, and bridge br0 with 10.77.0.1/24, no other route) and
# two lab hosts on veths into that bridge, each with a MAC of a real vendor's OUI:
#   wifiinfo-h2  10.77.0.2  f0:18:98:00:00:02 (Apple)
#   wifiinfo-h3  10.77.0.3  00:14:6c:00:00:03 (NETGEAR)
set -eu
if ip netns exec wifiinfo-h3 true 2>/dev/null; then
  exit 0
fi
for ns in wifiinfo-dev wifiinfo-h2 wifiinfo-h3; do
  ip netns del "$ns" 2>/dev/null || true
  ip netns add "$ns"
  ip -n "$ns" link set lo up
done
ip -n wifiinfo-dev link add br0 type bridge
ip -n wifiinfo-dev addr add 10.77.0.1/24 dev br0
ip -n wifiinfo-dev link set br0 up
host() { # namespace, address, MAC
  ip -n wifiinfo-dev link add "v$2" type veth peer name eth0 netns "$1"
  ip -n wifiinfo-dev link set "v$2" master br0 up
  ip -n "$1" link set eth0 address "$3" up
  ip -n "$1" addr add "10.77.0.$2/24" dev eth0
}
host wifiinfo-h2 2 f0:18:98:00:00:02
host wifiinfo-h3 3 00:14:6c:00:00:03
