#!/usr/bin/env bash
# Makes sure PostgreSQL runs on 127.0.0.1:5432 (trust authentication for loopback), then creates
# the shop database afresh (default name isale, the one the data source settings name) from
# schema.sql and fills it with data.sql, then data-*.sql, all beside this script.
#   bash db/setup.sh [database-name]
# Without a name it also makes the same way isale_ho, the own database of the head office server's
# stand-in (platformserver.PlatformServer), and isale_pb, a second shop for its tests.
set -e
here=$(cd "$(dirname "$0")" && pwd)
db=${1:-isale}
if ! command -v pg_ctlcluster >/dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
	hba=$(ls /etc/postgresql/*/main/pg_hba.conf | head -n 1)
	sed -i '1i host all all 127.0.0.1/32 trust' "$hba"
	# the package may have started the cluster already: let it read the new rule
	pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | tail -n 1)" main reload 2>/dev/null || true
fi
if ! pg_isready -q -h 127.0.0.1 -p 5432; then
	pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | tail -n 1)" main start || true
	for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
fi
psql="psql -v ON_ERROR_STOP=1 -q -h 127.0.0.1 -U postgres"
make_db() {
	$psql -d postgres -c "DROP DATABASE IF EXISTS \"$1\"" -c "CREATE DATABASE \"$1\" ENCODING 'UTF8' TEMPLATE template0"
	$psql -d "$1" -f "$here/schema.sql"
	$psql -d "$1" -f "$here/data.sql"
	# Layouts and settings of each program's screens, one file a program.
	for f in "$here"/data-*.sql; do [ -e "$f" ] && $psql -d "$1" -f "$f"; done
	# The front desk's table layouts: each file its resource_mapping.properties lists, stored under its resource ID.
	res="$here/../src/main/resources/com/evviza/ui/resource"
	grep '^[^#].*=' "$res/resource_mapping.properties" | while IFS='=' read -r id file; do
		$psql -d "$1" -v id="$id" -v text="$(cat "$res/$file")" <<'SQL'
insert into configstore (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, resourceID, configText) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), :'id', :'text');
SQL
	done
	echo "database $1 is ready on 127.0.0.1:5432"
}
make_db "$db"
if [ $# -eq 0 ]; then
	for extra in isale_ho isale_pb; do make_db "$extra"; done
fi
