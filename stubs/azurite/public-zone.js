// Prepares Azurite like the app's real storage account: the seed's zone container
// (stubs/server/seed.json, Project.Zone) exists and its blobs are readable by their plain URL.
// Run by scripts/with-azurite.sh once Azurite listens; harmless when it was done before.
const { BlobServiceClient } = require('@azure/storage-blob');
const zone = require('../server/seed.json').Project.Zone;

const container = BlobServiceClient.fromConnectionString('UseDevelopmentStorage=true')
    .getContainerClient(zone);
container.createIfNotExists()
    .then(() => container.setAccessPolicy('blob'))
    .catch((e) => { console.error('public-zone: ' + e.message); process.exit(1); });
