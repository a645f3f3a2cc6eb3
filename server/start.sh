#!/bin/bash
# Starts the local backend: a private PostgreSQL cluster on 127.0.0.1:5433
# (data in server/data/pg) and parse-server on http://localhost:1337/parse.
# Safe to run again while already running.
set -e
cd "$(dirname "$0")"
SERVER_DIR="$(pwd)"
DATA="$SERVER_DIR/data"
PGDATA="$DATA/pg"
PGRUN="$DATA/run"
PGPORT=5433
PIDFILE="$SERVER_DIR/parse-server.pid"
LOG="$SERVER_DIR/parse-server.log"
HEALTH=http://localhost:1337/parse/health

PGBIN="${PGBIN:-$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)}"
[ -x "$PGBIN/initdb" ] || { echo "PostgreSQL binaries not found (apt-get install postgresql)" >&2; exit 1; }
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund

# postgres refuses to run as root: run it as user postgres then.
if [ "$(id -u)" = 0 ]; then
  id postgres >/dev/null 2>&1 || useradd --system --no-create-home --shell /usr/sbin/nologin postgres
  as_pg() { runuser -u postgres -- "$@"; }
  PGOWNER=postgres
else
  as_pg() { "$@"; }
  PGOWNER="$(id -un)"
fi

mkdir -p "$DATA"
# A clone under a folder that user postgres can't enter keeps its cluster in /tmp instead.
if ! as_pg test -x "$DATA"; then
  PGDATA=/tmp/imagenscommensagensdedeus-pg
  PGRUN=/tmp/imagenscommensagensdedeus-pgrun
fi
mkdir -p "$PGRUN"
chown "$PGOWNER" "$PGRUN"
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA"
  chown "$PGOWNER" "$PGDATA"
  chmod 700 "$PGDATA"
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null
fi

if ! as_pg "$PGBIN/pg_ctl" status -D "$PGDATA" >/dev/null 2>&1; then
  as_pg "$PGBIN/pg_ctl" start -D "$PGDATA" -w -t 60 -l "$PGRUN/postgres.log" \
    -o "-c listen_addresses=127.0.0.1 -c port=$PGPORT -c unix_socket_directories='$PGRUN'"
fi

psql_pg() { as_pg "$PGBIN/psql" -h "$PGRUN" -p "$PGPORT" -U postgres -d postgres -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] ||
  psql_pg -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] ||
  psql_pg -c "CREATE DATABASE parse OWNER parse"

if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
  echo "parse-server already running (pid $(cat "$PIDFILE"))"
else
  # The fs files adapter writes to ./files relative to the cwd: run in data/.
  (cd "$DATA" && exec nohup "$SERVER_DIR/node_modules/.bin/parse-server" "$SERVER_DIR/config.json" \
    >"$LOG" 2>&1 </dev/null) &
  echo $! >"$PIDFILE"
fi

for _ in $(seq 60); do
  if curl -sf "$HEALTH" >/dev/null; then
    echo "parse-server up at http://localhost:1337/parse"
    exit 0
  fi
  kill -0 "$(cat "$PIDFILE")" 2>/dev/null || break
  sleep 1
done
echo "parse-server did not become healthy; log tail:" >&2
tail -n 40 "$LOG" >&2
exit 1
